/*
 * Models one receipt line tied to its goods: quantity and money come from the receipt, while title
 * and units are read from the wrapped goods on every access, falling back to "N/A" for the title
 * when the goods carry no item.
 */
package com.callerix.android.shopping.models.v2.scanngo

import com.callerix.android.shopping.models.wrappers.GoodsWrapper

data class ScanNGoReceiptLineWithGoods(
        val goodsWrapper: GoodsWrapper,
        val idGoods: Long,
        override val quantity: Float,
        override val price: Float,
        override val amount: Float,
        override val amountDiscount: Float
): ScanNGoBaseReceiptLine {
    override val title: String get() = goodsWrapper.apiItem()?.name ?: "N/A"
    override val measurementUnit: String? get() = goodsWrapper.apiItem()?.measure_unit
    override val consumptionUnit: String? get() = goodsWrapper.apiItem()?.consumption_unit
    /**
     * Weight only when the units are equal and not both blank, e.g. kg and kg; kg and pcs, or both
     * blank, give pieces.
     */
    override val measurementType
        get() = when {
            measurementUnit.isNullOrBlank() && consumptionUnit.isNullOrBlank() ->
                ScanNGoMeasurementType.PIECES
            measurementUnit == consumptionUnit -> ScanNGoMeasurementType.WEIGHT
            else -> ScanNGoMeasurementType.PIECES
        }
}
