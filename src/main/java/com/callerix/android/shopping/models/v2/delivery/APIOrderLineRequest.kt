/*
 * Describes one requested order line; every field is nullable, and only the Float quantity can be
 * reassigned.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderLineRequest(
        val item_id: Int?,
        var quantity: Float?,
        val prefer_piece_quantity: Boolean?,
)
