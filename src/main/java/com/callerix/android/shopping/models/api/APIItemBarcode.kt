package com.callerix.android.shopping.models.api

/**
 * One barcode of an item, with the item fields needed to add it to a list without asking the
 * server. A barcode ending in '*' stands for every barcode with that prefix.
 */
class APIItemBarcode(
    var barcode: String = "",
    var id: Int? = null,
    var product_id: Int? = null,
    var name: String? = null,
    var img: APIImage? = null,
    var measure_unit: String? = null,
    var measure_step: Float? = null,
    var consumption_quantity: Float? = null,
    var consumption_unit: String? = null,
    var is_weight: Boolean = false
)
