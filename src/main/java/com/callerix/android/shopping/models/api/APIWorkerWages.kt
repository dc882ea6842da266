/*
 * Holds a worker's wage breakdown; every field is nullable, so absent values stay null.
 */
package com.callerix.android.shopping.models.api

data class APIWorkerWages (
    val role: String?,
    val shift_count: Float?,
    val order_count: Float?,
    val overweight: Float?,
    val distance: Float?,
    val amount: Float?,
    val overwork: Float?,
    val kpi: APIKpi?,
    val penalty: APIPenalty?
)
