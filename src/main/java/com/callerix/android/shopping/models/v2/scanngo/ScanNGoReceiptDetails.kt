/*
 * Pairs a receipt with its lines. Identity comes from the receipt, so its uuid decides equality.
 * sameAs also needs every receipt field to match through ScanNGoReceipt.sameAs, and the lines to
 * match through equalContent.
 */
package com.callerix.android.shopping.models.v2.scanngo

import com.callerix.android.shopping.extensions.equalContent

class ScanNGoReceiptDetails(val receipt: ScanNGoReceipt, val receiptLine: List<ScanNGoBaseReceiptLine>) {
    fun sameAs(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanNGoReceiptDetails

        if (!receipt.sameAs(other.receipt)) return false

        if (!receiptLine.equalContent(other.receiptLine)) return false

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanNGoReceiptDetails

        return receipt == other.receipt
    }

    override fun hashCode(): Int = receipt.hashCode()
}
