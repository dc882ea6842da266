/*
 * Pairs a plan amount with a fact amount of the same type; either may be null.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderPlanFact (
        var fact: APIOrderPlanFactAmount?,
        var plan: APIOrderPlanFactAmount?
        )
