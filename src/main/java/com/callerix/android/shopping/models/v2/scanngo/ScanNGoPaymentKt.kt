/*
 * Turns a payment JSON object into a ScanNGoPayment, and stores or reads that payment in an
 * Android Bundle under one fixed key. The JSON conversion reads each field with safe getters and
 * turns missing strings into empty ones. It returns null unless orderId and formUrl are both
 * non-blank.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.os.Bundle
import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsBoolSafe
import com.callerix.android.shopping.extensions.getAsStringSafe

/**
 * putScanNGoPayment and getScanNGoPayment both use this key, so a payment written by one is found
 * by the other.
 */
private const val KEY = "extr.sng.payment"

fun ScanNGoPayment.toBundle() = Bundle().putScanNGoPayment(this)

fun JsonObject.toScanNGoPayment(): ScanNGoPayment? {
    val orderId = getAsStringSafe("orderId") ?: ""
    val formUrl = getAsStringSafe("formUrl") ?: ""
    val paReq = getAsStringSafe("paReq") ?: ""
    val termUrl = getAsStringSafe("termUrl") ?: ""
    val is3DSVer2 = getAsBoolSafe("is3DSVer2")
    val packedCReq = getAsStringSafe("packedCReq") ?: ""
    val threeDSServerTransId = getAsStringSafe("threeDSServerTransId") ?: ""
    val threeDSMethodURL = getAsStringSafe("threeDSMethodURL") ?: ""
    val threeDSMethodURLServer = getAsStringSafe("threeDSMethodURLServer") ?: ""

    // Only these two fields are required; every other string field may be empty in the result.
    return if (orderId.isNotBlank() && formUrl.isNotBlank()) {
        ScanNGoPayment(orderId, formUrl, paReq, termUrl, is3DSVer2, packedCReq, threeDSServerTransId, threeDSMethodURL, threeDSMethodURLServer)
    } else {
        null
    }
}

fun Bundle.putScanNGoPayment(item: ScanNGoPayment): Bundle {
    putParcelable(KEY, item)
    return this
}

fun Bundle.getScanNGoPayment(): ScanNGoPayment? {
    return getParcelable(KEY)
}
