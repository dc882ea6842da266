/*
 * Describes one order request line, in which only quantity can be changed after construction.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderRequestLine(
    val item_id: Int?,
    var quantity: Float?,
    val ref_id: Int?
)
