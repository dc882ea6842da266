/*
 * Holds a mutable date, time and title, each of which may be null.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderTime(
    var dt: String?,
    var tm: String?,
    var title: String?
) {
}
