/*
 * Converts geolocations to and from Gson JsonObjects under the keys "lat" and "lng", supplies a
 * placeholder store with id 0 when a store is null, and joins a store's text fields into one
 * search string.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsDoubleSafe

internal fun APIGeolocation.toJson(): JsonObject {
    val root = JsonObject()
    root.addProperty("lat", lat)
    root.addProperty("lng", lng)

    return root
}

internal fun JsonObject.toAPIGeolocation(): APIGeolocation {
    val lat = getAsDoubleSafe("lat")
    val lng = getAsDoubleSafe("lng")

    return APIGeolocation(lat, lng)
}

internal fun APIStore?.orEmpty(): APIStore {
    return this ?: APIStore(0, null)
}

internal fun APIStore.createSearchTerms(): String {
    val tagTextList = tags?.joinToString(separator = "")
        .orEmpty()
    val nameText = name.orEmpty()
    val typeNameText = type_name.orEmpty()
    val addressText = address.orEmpty()

    // Pieces are joined with no separator, in the order tags, name, type_name, address, and a null
    // piece adds nothing; for example, name "Shop", a null type and address "Main" give
    // "ShopMain".
    return "$tagTextList$nameText$typeNameText$addressText"
}
