/*
 * Holds a nullable uuid and two non-null Float amounts that can be reassigned.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrdersIdPayReceiptResponse(
    val uuid: String?,
    var amount: Float,
    var amount_discount: Float
)
