/*
 * Builds a ScanNGoReceiptLine from a raw line object, reading the same keys as
 * ScanNGoReceiptLineMapper but throwing on an incomplete line instead of returning null.
 */
@file:JvmName("ScanNGoReceiptLineKt")

package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsFloatSafe
import com.callerix.android.shopping.extensions.getAsIntSafe
import com.callerix.android.shopping.extensions.getAsLongSafe
import com.callerix.android.shopping.extensions.getAsObjectSafe
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.extensions.orElse

internal fun JsonObject.toReceiptLine(): ScanNGoReceiptLine {
    val idGoods = getAsLongSafe("item_id")
    // A missing name becomes an empty string, which the blank check below then rejects.
    val name = getAsStringSafe("name") ?: String()
    val img = getAsObjectSafe("img")?.getAsStringSafe("path")
    val quantity = getAsFloatSafe("quantity")
    val price = getAsFloatSafe("price")
    val amount = getAsFloatSafe("amount")
    // amount_discount is optional and falls back to 0, so amountDiscount is never null.
    val discount = getAsFloatSafe("amount_discount").orElse(0f)
    val measureUnit = getAsStringSafe("measure_unit")
    val consumeUnit = getAsStringSafe("consumption_unit")
    val n = getAsIntSafe("n")
    val sku = getAsStringSafe("sku")

    // Unlike the mapper, this path requires item_id and measure_unit, so a line that has every
    // other field but no item_id throws IllegalArgumentException.
    if (idGoods == null || price == null || name.isBlank() || quantity == null || amount == null || measureUnit == null)
        throw IllegalArgumentException("Невозможно определить товар")

    return ScanNGoReceiptLine(
        idGoods = idGoods,
        title = name,
        img = img,
        quantity = quantity,
        price = price,
        amount = amount,
        amountDiscount = discount,
        measurementUnit = measureUnit,
        consumptionUnit = consumeUnit,
        // Matching measure and consumption units mean the goods are sold by weight
        measurementType = if (measureUnit == consumeUnit) {
            // With measure_unit "kg" and consumption_unit "kg" the line is WEIGHT; because
            // measure_unit is non-null here, a missing consumption_unit gives PIECES.
            ScanNGoMeasurementType.WEIGHT
        } else {
            ScanNGoMeasurementType.PIECES
        },
        lineNumber = n,
        sku = sku,
        name = name
    )
}
