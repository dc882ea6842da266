/*
 * Writes a request line as JSON; id goes out under item_id, the key receipt line parsing reads.
 */
@file:JvmName("ScanNGoReceiptRequestLineKt")

package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonObject

fun ScanNGoReceiptRequestLine.toJson(): JsonObject = JsonObject().apply {
    addProperty("item_id", id)
    addProperty("quantity", quantity)
}
