/*
 * Holds a receipt request's uuid, timestamp and goods lines, serialized by toJson.
 */
package com.callerix.android.shopping.models.v2.scanngo

import java.util.Date

data class ScanNGoReceiptRequest(
        val uuid: String,
        val timestamp: Date,
        val lines: List<ScanNGoReceiptRequestLine>
)
