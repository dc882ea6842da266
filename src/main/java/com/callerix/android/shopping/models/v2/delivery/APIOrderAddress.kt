/*
 * An order's delivery address: the full address string plus optional flat, floor, porch, door code
 * and geolocation.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIGeolocation

data class APIOrderAddress(
    var full: String?,
    var flat: String?,
    var floor: String?,
    var porch: String?,
    var door_code: String?,
    var location: APIGeolocation?,
)
