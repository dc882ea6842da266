/*
 * Builds APIStoreFlags from a Gson JsonObject by reading five keys with getAsBoolSafe and passing
 * the results straight to the constructor in its field order, so each JSON key must stay paired
 * with the matching constructor slot.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsBoolSafe

internal fun JsonObject.toAPIStoreFlags(): APIStoreFlags {
    val isOnline = getAsBoolSafe("is_online")
    val hasPickup = getAsBoolSafe("has_pickup")
    val hasDelivery = getAsBoolSafe("has_delivery")
    val hasNavigation = getAsBoolSafe("has_navigation")
    val isComplimentEnabled = getAsBoolSafe("is_compliment_enabled")

    return APIStoreFlags(isOnline, hasPickup, hasDelivery, hasNavigation, isComplimentEnabled)
}
