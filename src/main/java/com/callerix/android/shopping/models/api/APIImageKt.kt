/*
 * Turns an APIImage path into full media or barcode URLs, either by adding a fixed prefix or by
 * filling a format template.
 */
package com.callerix.android.shopping.models.api

import com.callerix.android.shopping.network.NetworkConstants

fun APIImage.toFullUrl(type: String = "crop", w: Int, h: Int): String {
    return String.format(NetworkConstants.MEDIA_DYNAMIC_URL, type, w, h) + path
}

fun APIImage.toFullUrl(): String {
    return NetworkConstants.MEDIA_STATIC_URL + path
}

fun APIImage.toBarcodeFullUrl(type: String = "crop", w: Int, h: Int): String {
    // Here the path is the first format argument, ahead of type, w and h, whereas toFullUrl
    // appends it after formatting.
    return String.format("${NetworkConstants.BARCODE_MEDIA_DYNAMIC_URL}", path, type, w, h)
}

fun APIImage.toBarcodeFullUrl(): String {
    return String.format("${NetworkConstants.BARCODE_MEDIA_STATIC_URL}", path)
}
