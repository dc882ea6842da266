/*
 * Groups a list of ComplimentPlusLineData with an optional dt, amount and item_index, and lines
 * has no default, so it must be passed.
 */
package com.callerix.android.shopping.models.v2.compliments

data class ComplimentPlusDayData(
    var dt: String?                                = null,
    var amount: Float?                             = null,
    var item_index: Int?                           = null,
    var lines: List<ComplimentPlusLineData>
)
