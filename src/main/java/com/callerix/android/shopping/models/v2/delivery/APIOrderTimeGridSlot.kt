/*
 * Describes one time slot with nullable flags, where title and time_of_day default to null when
 * omitted.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderTimeGridSlot(
    val recommended: Boolean?,
    val available: Boolean?,
    val tm: String?,
    val title: String? = null,
    val time_of_day: String? = null
) {
}
