/*
 * Parses a store summary from a Gson JsonObject and tolerates missing optional fields, but rejects
 * an object that has no id. type is always left null. The fallback to "icon"."path" is taken
 * without checking its png, so the icon can still lack a png or be null.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsDoubleSafe
import com.callerix.android.shopping.extensions.getAsIntSafe
import com.callerix.android.shopping.extensions.getAsObjectSafe
import com.callerix.android.shopping.extensions.getAsStringSafe

internal fun JsonObject.toAPIStoreShortBase(): APIStoreShortBase {
    val id = getAsIntSafe("id")
    val address = getAsStringSafe("address")
    val name = getAsStringSafe("name")
    // Falls back to the nested "path" object when the icon has no png
    val icon = getAsObjectSafe("icon")?.toAPIIcon()
        ?.takeIf { it.png != null }
        ?:
        getAsObjectSafe("icon")?.getAsObjectSafe("path")?.toAPIIcon()
    val lat = getAsDoubleSafe("lat")
    val lng = getAsDoubleSafe("lng")
    val city = getAsObjectSafe("city")?.toAPICity()
    val flags = getAsObjectSafe("flags")?.toAPIStoreFlags()

    // This check runs only after every other field has been read, and a missing or unreadable id
    // throws IllegalArgumentException instead of returning a store.
    if (id == null) throw IllegalArgumentException("Невозможно определить магазин")

    return APIStoreShortBase(id, name, null, address, icon, lat, lng, city, flags)
}
