/*
 * Wraps an order request with an optional formatted date-time and last order id, serialized under
 * the keys order_request, date_time_formatted and last_order_id.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.v2.delivery.APIOrderRequest

class CartBoxOrderHolder(
    @Expose
    @SerializedName("order_request")
    val order: APIOrderRequest,
    @Expose
    @SerializedName("date_time_formatted")
    val dateTimeFormatted: String?,
    @Expose
    @SerializedName("last_order_id")
    val lastOrderId: Int?
)
