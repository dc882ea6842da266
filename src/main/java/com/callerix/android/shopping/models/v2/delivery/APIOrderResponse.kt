/*
 * Holds a nullable order id, which the Gson annotations bind to the JSON key order_id.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIOrderResponse(
    @Expose
    @SerializedName("order_id")
    val order_id: Int?
)
