/*
 * Holds whether a promo code was accepted; valid may be null.
 */
package com.callerix.android.shopping.models.api

data class APIPromoCode(

    val valid: Boolean?
)
