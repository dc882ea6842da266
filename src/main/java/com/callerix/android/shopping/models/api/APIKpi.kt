/*
 * Plain data class holding four nullable averages. It is not Parcelable.
 */
package com.callerix.android.shopping.models.api

data class APIKpi (
    var avg_time_on_line: Float?,
    var avg_collect_percent: Float?,
    var avg_time_pickup: Float?,
    var avg_time_delivery: Float?
)
