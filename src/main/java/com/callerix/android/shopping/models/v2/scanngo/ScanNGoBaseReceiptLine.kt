/*
 * Common shape for a receipt line, with a default formatter that builds the quantity label shown
 * for the line. The label is the quantity in its unit. For weighed items it also gets a bracketed
 * per-unit price part, worked out from price, amount and discount.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.content.Context

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.quantityStyle

import kotlin.math.roundToInt

interface ScanNGoBaseReceiptLine {
    val title: String
    val quantity: Float
    val price: Float
    val measurementType: ScanNGoMeasurementType
    val measurementUnit: String?
    val consumptionUnit: String?
    val amount: Float
    val amountDiscount: Float


    fun quantityText(context: Context): String {
        // A null measurement unit falls back to the localized pieces string, so the quantity
        // always gets a unit.
        val unit = measurementUnit ?: context.getString(R.string.measurement_pieces)
        var quantityText = quantity.quantityStyle(unit)
        // The per-unit suffix appears only for weighed items with a consumption unit. The quantity
        // > 0 and non-zero amount checks keep the divisions below from dividing by zero.
        val weightPerUnitText = if (measurementType == ScanNGoMeasurementType.WEIGHT
            && quantity > 0
            && amount + amountDiscount != 0f
            && consumptionUnit != null
        ) {
            // Example: price 120, amount 50, discount 10, quantity 0.5 gives 60, then 120, then
            // 1.0 for the formatted figure.
            val priceWithDiscount = amount + amountDiscount
            val weightPerUnit = priceWithDiscount / quantity
            val pricePerUnit = price / weightPerUnit
            // Rounds to three decimals, e.g. 0.33333 becomes 333 thousandths, which is 0.333.
            val pricePerUnitRounded = (pricePerUnit * 1000).roundToInt() * 0.001f
            val unit2 = consumptionUnit ?: measurementUnit
            val weightPerUnitFormatted = pricePerUnitRounded.quantityStyle(unit2 ?: "шт")
            "${context.getPrice(price)} за $weightPerUnitFormatted"
        }
        else null
        // The bracketed part is appended only when the weight branch produced text; other items
        // keep just the quantity.
        if (weightPerUnitText.isNullOrBlank().not()) {
            quantityText += " ($weightPerUnitText)"
        }
        return quantityText
    }
}
