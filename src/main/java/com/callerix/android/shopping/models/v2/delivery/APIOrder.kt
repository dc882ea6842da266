/*
 * Models an API order and adds independent extension helpers around it. Two formatters turn an
 * order's date and time strings into display text, and order lines are cloned or converted into
 * item and barcode models. A total weight is summed over the products, and a short delivery order
 * is expanded into an APIOrder. No state is shared between the helpers, and every SimpleDateFormat
 * is built per call with the default locale and time zone.
 */
package com.callerix.android.shopping.models.v2.delivery

import android.graphics.Color
import com.callerix.android.shopping.models.api.APIItemBarcode
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIItemStoreData
import com.callerix.android.shopping.models.api.APIItemTenantData
import com.callerix.android.shopping.models.api.toAPIStore
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

data class APIOrder(
    val state: Int?,
    val header: APIOrderHeader?,
    val products: List<APIOrderProduct>?,
    val services: List<APIOrderProduct>?,
    val service_map: APIOrderServiceMap?,
    var suggestions: List<APIOrderProduct>?,
    var timegrid: List<APIOrderTimeGrid>?,
)

const val ROLE_DELIVERYMAN = "deliveryman"
const val ROLE_COLLECTOR = "collector"

/**
 * Returns null only when both parts are null or blank. When both are present, they are parsed
 * together and reformatted without seconds. If parsing fails or one part is missing, the raw parts
 * are joined by a space, so a missing date leaves a leading space.
 */
fun APIOrderTime.toHumanView(): String? {
    val _dt = this.dt?: ""
    val _tm = this.tm?: ""

    if (_dt.isBlank() && _tm.isBlank()) {
        return null
    }

    var view = _dt + " " + _tm
    if (!_dt.isBlank() && !_tm.isBlank()) {
        try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_dt + " " + _tm)
            view = SimpleDateFormat("dd MMM yyyy HH:mm").format(date)
        } catch (e: ParseException) {
        }
    }
    return view
}

/**
 * Returns null when both parts are blank, and otherwise returns a date as dd MMM with a start time
 * as HH:mm. For type 0 the label is a range ending one hour later, so start 14:30:00 gives c 14:30
 * по 15:30, and 23:30:00 wraps to 00:30. Any other type, null included, shows only the start.
 */
fun APIOrderTime.toDeliveryTimeSlot(type: Int?): String? {
    val _dt = this.dt?: ""
    val _tm = this.tm?: ""

    if (_dt.isBlank() && _tm.isBlank()) {
        return null
    }

    if (!_dt.isBlank() && !_tm.isBlank()) {
        try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(_dt + " " + _tm)
            SimpleDateFormat("dd MMM yyyy HH:mm").format(date)
        } catch (e: ParseException) {
        }
    }

    return _dt.let { dt ->
        _tm.let { tm ->
            // On a parse error the parts formatted so far are kept
            var dtView = dt
            var tmView = tm
            var tmeView = ""
            try {
                // The date is parsed before the time, so a blank or malformed time still gives the
                // reformatted date with the raw time and an empty end.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(dt)
                dtView = SimpleDateFormat("dd MMM").format(date)
                val time = SimpleDateFormat("HH:mm:ss").parse(tm)
                tmView = SimpleDateFormat("HH:mm").format(time)

                // The time alone parses onto the epoch day, so adding 3 600 000 ms and keeping
                // only HH:mm yields the clock time one hour later.
                tmeView = SimpleDateFormat("HH:mm").format(Date(time.time + 1000 * 60 * 60))
            } catch (e: ParseException) {
            }

            if (type == 0) {
                "$dtView c $tmView по $tmeView"
            } else {
                "$dtView c $tmView"
            }
        }
    }
}

/**
 * A null or empty colour gives white, and a missing # is added, so FF0000 becomes #FF0000.
 * Color.parseColor throws IllegalArgumentException on text it cannot read.
 */
fun APIOrderProduct.parseColor(): Int {
    val color = this.color
    if (color.isNullOrEmpty()) {
        return Color.WHITE
    }

    val prepared = if (color[0] == '#') color else "#$color"

    return Color.parseColor(prepared)
}

/**
 * Properties are passed positionally, so their order must stay in step with the APIOrderProduct
 * constructor's parameter list.
 */
fun APIOrderProduct.clone(): APIOrderProduct {
    return APIOrderProduct(
            this.id,
            this.item_id,
            this.product_id,

            this.measure_unit,
            this.measure_step,

            this.consumption_unit,
            this.consumption_quantity,

            this.is_weight,
            this.weight,
            this.color,
            this.state,

            this.img,
            this.item_img,

            this.on_hand,
            this.on_hand_qty,

            this.name,
            this.ref_id,

            this.line_number,
            this.sku,

            this.currency,
            this.quantity,
            this.price,
            this.result_price,

            this.amount,
            this.amount_discount,

            this.internal_id,
            this.desc,

            this.plan_quantity,
            this.fact_quantity,

            this.barcodes,

            this.prefer_piece_quantity,
            is_piece
    )

}

/**
 * Each field is assigned only when non-null, so an absent value leaves whatever the new item
 * already holds.
 */
fun APIOrderProduct.toAPIItemExtended(): APIItemExtended {
    val item = APIItemExtended()

    this.item_id?.let {
        item.id = it
    }
    this.product_id?.let {
        item.product_id = it
    }

    // The store data is always replaced by a fresh object, even when price, result_price and
    // on_hand_qty are all null.
    val storeData = APIItemStoreData()
    this.price?.let {
        storeData.price = it
    }
    this.result_price?.let {
        storeData.result_price = it
    }
    this.on_hand_qty?.let {
        storeData.on_hand_qty = it
    }
    item.current_store_data = storeData

    this.name?.let {
        item.name = it
    }
    // A tenant is set only when quantity is known; prefer_piece_quantity is true unless the line
    // holds false, so null counts as true.
    this.quantity?.let {
        item.tenant = APIItemTenantData(
                quantity = it,
                is_marked = false,
                prefer_piece_quantity = this.prefer_piece_quantity != false
        )
    }
    this.item_img?.let {
        item.img = it
    }
    this.currency?.let {
        item.currency = it
    }
    this.measure_unit?.let {
        item.measure_unit = it
    }
    this.measure_step?.let {
        item.measure_step = it
    }
    this.consumption_quantity?.let {
        item.consumption_quantity = it
    }
    this.consumption_unit?.let {
        item.consumption_unit = it
    }
    this.is_weight?.let {
        item.is_weight = it
    }
    this.weight?.let {
        item.weight = it
    }
    this.color?.let {
        item.color = it
    }
    this.sku?.let {
        item.sku = it
    }
    this.is_piece?.let {
        item.is_piece = it
    }

    return item
}

/**
 * Builds one barcode entry per barcode string, each repeating the line's identity, image and
 * measure fields. A null list gives an empty list.
 */
fun APIOrderProduct.toAPIItemBarcodes(): List<APIItemBarcode> {
    return this.barcodes?.map { barcode ->
        val item = APIItemBarcode()
        item.barcode = barcode
        this.item_id?.let {
            item.id = it
        }
        this.product_id?.let {
            item.product_id = it
        }
        this.name?.let {
            item.name = it
        }
        this.item_img?.let {
            item.img = it
        }
        this.measure_unit?.let {
            item.measure_unit = it
        }
        this.measure_step?.let {
            item.measure_step = it
        }
        this.consumption_quantity?.let {
            item.consumption_quantity = it
        }
        this.consumption_unit?.let {
            item.consumption_unit = it
        }
        this.is_weight?.let {
            item.is_weight = it
        }
        item
    } ?: listOf()
}

const val SUBSTITUTE_CALL_SUB = 0
const val SUBSTITUTE_CALL_NOSUB = 1
const val SUBSTITUTE_NOCALL_SUB = 2
const val SUBSTITUTE_NOCALL_NOSUB = 3

/**
 * Returns 0 when products is null, and with ignoreZeroState it skips lines whose state is exactly
 * 0, though a null state still counts. A line adds weight only when is_weight, quantity and weight
 * are all non-null. A weighed line adds its quantity, so 1.2 adds 1.2, while a piece line adds
 * weight times quantity, so 0.5 × 3 adds 1.5.
 */
fun APIOrder.calcWeight(ignoreZeroState: Boolean = false): Float {
    var weight = 0.0f
    return products?.run {
        forEach{
            val state = it.state
            if (ignoreZeroState) {
                if (state != null && state == 0) {
                    return@forEach
                }
            }

            if (it.is_weight != null && it.quantity != null && it.weight != null) {
                if (it.is_weight!!) {
                    weight += it.quantity!!
                } else {
                    weight += (it.weight!! * it.quantity!!)
                }
            }
        }
        weight
    } ?: 0.0f
}

/**
 * Plan and fact both take the one amount with a zero discount. Every other header and order slot,
 * the product lists included, is null.
 */
fun APIDeliveryOrderShort.toAPIOrder(): APIOrder {
    return APIOrder(
            this.state,
            APIOrderHeader(
                    this.id,
                    APIOrderPlanFact(
                            plan = APIOrderPlanFactAmount(
                                    currency = this.currency,
                                    amount = this.amount,
                                    amount_discount = 0f
                            ),
                            fact = APIOrderPlanFactAmount(
                                    currency = this.currency,
                                    amount = this.amount,
                                    amount_discount = 0f
                            ),
                    ),
                    null,
                    this.store?.toAPIStore(),
                    APIOrderInfo(
                            type = this.type,
                            time = APIOrderTime(dt = this.dt, tm = this.tm, title = null),
                            address = APIOrderAddress(
                                    full = this.address,
                                    flat = null, floor = null, porch = null,
                                    door_code = null, location = null
                            ),
                            extra = APIOrderExtra(comment = this.comment, contactless = null, substitute_type = null,
                                    allow_early_delivery = null, has_frozen = null, less_plastic = null,
                                    promo_code = null
                            )
                    ),
                    null,
                    null,
                    null
            ),
            null, null,
            null, null, null
    )
}
