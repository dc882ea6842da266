package com.callerix.android.shopping.models.api

/**
 * The item this barcode belongs to, with the weight read from a weighted barcode; null without an
 * item id. Fields that are null here keep the defaults of APIItemExtended.
 */
fun APIItemBarcode.toAPIItemExtended(weight: Float?): APIItemExtended? {
    val itemId = id ?: return null
    val item = APIItemExtended()
    item.id = itemId
    product_id?.let { item.product_id = it }
    name?.let { item.name = it }
    item.img = img
    item.measure_unit = measure_unit
    item.measure_step = measure_step
    consumption_quantity?.let { item.consumption_quantity = it }
    item.consumption_unit = consumption_unit
    item.is_weight = is_weight
    item.barcode_weight = weight
    return item
}
