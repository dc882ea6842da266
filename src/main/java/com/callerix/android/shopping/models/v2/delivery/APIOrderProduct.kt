package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIImage

/** Позиция заказа доставки */
data class APIOrderProduct(
    var id: Int? = null,
    var item_id: Int? = null,
    var product_id: Int? = null,
    var measure_unit: String? = null,
    var measure_step: Float? = null,
    var consumption_unit: String? = null,
    var consumption_quantity: Float? = null,
    var is_weight: Boolean? = null,
    var weight: Float? = null,
    val color: String? = null,
    var state: Int? = null,
    var img: APIImage? = null,
    var item_img: APIImage? = null,
    var on_hand: Int? = null,
    var on_hand_qty: Float? = null,
    var name: String? = null,
    var ref_id: Int? = null,
    var line_number: Int? = null,
    var sku: String? = null,
    var currency: String? = null,
    var quantity: Float? = null,
    var price: Float? = null,
    var result_price: Float? = null,
    var amount: Float? = null,
    var amount_discount: Float? = null,
    var internal_id: Int? = null,
    var desc: String? = null,
    var plan_quantity: Float? = null,
    var fact_quantity: Float? = null,
    var barcodes: List<String>? = null,
    var prefer_piece_quantity: Boolean? = null,
    var is_piece: Boolean? = null,
)
