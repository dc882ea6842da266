/*
 * Builds a receipt line from a receipt JSON object plus goods passed in separately, requiring an
 * id, quantity, price and amount and throwing IllegalArgumentException when any of them is null.
 */
@file:JvmName("ScanNGoReceiptLineWithGoodsKt")

package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsFloatSafe
import com.callerix.android.shopping.extensions.getAsLongSafe
import com.callerix.android.shopping.extensions.orElse
import com.callerix.android.shopping.models.wrappers.GoodsWrapper

@Throws(IllegalArgumentException::class)
fun JsonObject.toScanNGoReceiptLineWithGoods(goodsWrapper: GoodsWrapper): ScanNGoReceiptLineWithGoods {
    // The item_id field wins; the wrapped item's id fills in only when the field reads as null.
    val idGoods = getAsLongSafe("item_id")
        ?: goodsWrapper.apiItem()?.id?.toLong()
    val quantity = getAsFloatSafe("quantity")
    val price = getAsFloatSafe("price")
    val amount = getAsFloatSafe("amount")
    // A missing discount counts as 0 rather than rejecting the line.
    val amountDiscount = getAsFloatSafe("amount_discount").orElse(0f)
    return if (idGoods != null && quantity != null && amount != null && price != null) {
        ScanNGoReceiptLineWithGoods(
            goodsWrapper = goodsWrapper,
            idGoods = idGoods,
            quantity = quantity,
            price = price,
                amount = amount,
                amountDiscount = amountDiscount
        )
    } else {
        // The message names the goods, or their id when no item name exists, and shows null when
        // neither is known.
        throw IllegalArgumentException("Невозможно прочитать товар ${goodsWrapper.apiItem()?.name ?: idGoods?.toString()}")
    }
}
