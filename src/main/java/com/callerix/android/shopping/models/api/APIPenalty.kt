/*
 * Holds late and return counts for one penalty as nullable floats.
 */
package com.callerix.android.shopping.models.api

data class APIPenalty(
    var late_count: Float?,
    var return_count: Float?
)
