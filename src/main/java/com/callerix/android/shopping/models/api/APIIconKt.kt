/*
 * Builds an APIIcon from the png and svg fields of a JSON object, and makes a full URL by
 * appending only png to the static media prefix.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.network.NetworkConstants

fun APIIcon.toFullUrl(): String {
    return NetworkConstants.MEDIA_STATIC_URL + png
}

fun JsonObject.toAPIIcon(): APIIcon {
    val png = getAsStringSafe("png")
    val svg = getAsStringSafe("svg")
    return APIIcon(png, svg)
}
