/*
 * Holds a currency string with an amount and a discount amount, each nullable, with amounts stored
 * as Float.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderPlanFactAmount (
        var currency: String?,
        var amount: Float?,
        var amount_discount: Float?
        )
