/*
 * Holds one order line's mutable quantity, planned quantity, status and photo flag, together with
 * its barcodes and the extended API item.
 */
package com.callerix.android.shopping.models

import com.callerix.android.shopping.models.api.APIItemExtended

data class OrderItem(
    var quantity: Float,
    var quantity_plan: Float?,
    var status: Int,
    val barcode: String,
    val barcodeSrc: String,
    var havePhoto: Boolean,
    var ref_id: Int? = null,
    var item: APIItemExtended
)
