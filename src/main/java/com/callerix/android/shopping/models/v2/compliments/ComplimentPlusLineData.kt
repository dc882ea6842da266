/*
 * One entry with an optional ts and amount, a required meta, and a read-only currency that
 * defaults to an empty string.
 */
package com.callerix.android.shopping.models.v2.compliments

data class ComplimentPlusLineData (
    var ts: Double?                         = null,
    var meta: ComplimentPlusMetaData,
    var amount: Float?                      = null,
    val currency: String?                   = "",
)
