/*
 * Holds nullable weight, pack count and distance values; any of them may be absent.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APITraits(
    val weight: Float?,
    val packs: Int?,
    val distance: Float?
)
