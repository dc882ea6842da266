/*
 * Holds one placed delivery order: date and time strings, order id, and optional weight, pack
 * count, planned amount, address, type and store. Every field is nullable and mutable.
 */
package com.callerix.android.shopping.uicases.delivery.servicerate

import com.callerix.android.shopping.models.api.APIStoreShort
import com.callerix.android.shopping.models.v2.delivery.APIOrderAddress
import com.callerix.android.shopping.models.v2.delivery.APIOrderPlanFactAmount

data class DeliveryOrderedData(
    var dt: String?,
    var tm: String?,
    var orderId: Int?,
    var weight: Float? = null,
    var packs: Int? = null,
    var plan_amount: APIOrderPlanFactAmount? = null,
    var address: APIOrderAddress? = null,
    var type: Int? = null,
    var store: APIStoreShort? = null
)
