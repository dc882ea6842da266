/*
 * Gson-mapped response body carrying an optional list of receipt history entries.
 */
package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.annotations.SerializedName

data class ReceiptsResponseData(
    @SerializedName("receipts")
    val receipts: List<ScanNGoReceiptsHistory>?
)
