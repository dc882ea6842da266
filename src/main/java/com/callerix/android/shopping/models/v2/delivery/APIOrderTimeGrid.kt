/*
 * Groups a date with its list of time slots, and either may be null.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderTimeGrid(
    val dt: String?,
    val slots: List<APIOrderTimeGridSlot>?
) {
}
