/*
 * A saved delivery address: a name, an address line, a geolocation, and optional flat, floor, door
 * code and porch details.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIGeolocation

data class APIDeliveryAddress(
    var name: String?,
    var address: String?,
    var location: APIGeolocation?,
    var flat: String?,
    var floor: String?,
    var door_code: String?,
    var porch: String?,
)
