/*
 * Holds one receipt line; equality and hashing rest on idGoods alone, so two lines for the same
 * goods compare equal even when their quantities or prices differ.
 */
package com.callerix.android.shopping.models.v2.scanngo

data class ScanNGoReceiptLine(
    val idGoods: Long?,
    override val title: String,
    val img: String?,
    override val quantity: Float,
    override val price: Float,
    override val amount: Float,
    override val amountDiscount: Float,
    override val measurementUnit: String?,
    override val consumptionUnit: String?,
    override val measurementType: ScanNGoMeasurementType,
    val lineNumber: Int?,
    val sku: String?,
    val name: String?
): ScanNGoBaseReceiptLine {

    // Lines are identified by goods id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ScanNGoReceiptLine
        // Two lines whose idGoods are both null are equal, and both hash to 0.
        return idGoods == other.idGoods
    }

    override fun hashCode(): Int {
        return idGoods.hashCode()
    }
}
