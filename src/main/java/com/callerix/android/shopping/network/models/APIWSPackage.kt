package com.callerix.android.shopping.network.models

/**
 * One WebSocket message: its type (e.g. "order_change") and the payload that goes with it.
 */
class APIWSPackage(

    val type: String?,
    val payload: APIWSPayload?

)
