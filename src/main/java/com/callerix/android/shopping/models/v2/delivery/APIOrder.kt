package com.callerix.android.shopping.models.v2.delivery

/**
 * Only suggestions and timegrid can be replaced after construction.
 */
data class APIOrder(
    val state: Int?,
    val header: APIOrderHeader?,
    val products: List<APIOrderProduct>?,
    val services: List<APIOrderProduct>?,
    val service_map: APIOrderServiceMap?,
    var suggestions: List<APIOrderProduct>?,
    var timegrid: List<APIOrderTimeGrid>?,
)
