/*
 * Serializes a receipt request to JSON, converting the Date milliseconds with toVioletTime and
 * turning each line into JSON through its own toJson, keeping list order.
 */
@file:JvmName("ScanNGoReceiptRequestKt")

package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.toJsonArray
import com.callerix.android.shopping.extensions.toVioletTime

fun ScanNGoReceiptRequest.toJson(): JsonObject =
        JsonObject().apply {
            addProperty("uuid", uuid)
            addProperty("timestamp", timestamp.time.toVioletTime())
            add("lines", lines.map { it.toJson() }.toJsonArray())
        }
