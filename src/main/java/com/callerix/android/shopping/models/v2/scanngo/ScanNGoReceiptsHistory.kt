/*
 * Holds one Scan&Go receipt history entry and builds a one-line Russian summary of its basket
 * count, weight and store address. Equality and hashing use transactionUuid alone, so entries for
 * the same transaction count as duplicates. sameAs also compares the summary fields, to tell
 * whether such an entry has changed.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.content.Context

import com.callerix.android.shopping.extensions.pluralForm
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.models.api.APIStoreShortBase

import java.util.Date
import kotlin.math.round

data class ScanNGoReceiptsHistory(val timestamp : Date,
                                  val numberCashbox:Int?,
                                  val basketCount:Int?,
                                  val price:Float? = null,
                                  val weightKg : Float? = null,
                                  val store: APIStoreShortBase? = null,
                                  val lines:List<ScanNGoReceiptLine>,
                                  val transactionUuid:String?,

                                  val receiptType:Int?,

                                  // номер чека
                                  val receiptKey:Long?,
                                  val qrCodeRef: String?,

                                  // ссылка на чек
                                  val fdUrl : String?,

                                  // сумма скидки
                                  val amountDiscount:Float?) {

    /**
     * True only when both a cashbox number and a price are present.
     */
    val isHighlight: Boolean
        get() = numberCashbox != null && price != null

    /**
     * Joins the parts that are present with ", ": basket count with its plural noun, approximate
     * weight with a bag estimate, then the store address.
     */
    fun description(context: Context): CharSequence {
        val result = StringBuilder()
        var addSegment = false

        this.basketCount?.let {
            addSegment = true
            result.append(it)
            result.append(" ")
            result.append(pluralForm(it, "товар", "товара", "товаров"))
            result.append(" в корзине")
        }

        this.weightKg?.let {

            // Only the basket segment sets addSegment, so the comma before the weight appears only
            // when a count was written.
            if (addSegment) result.append(", ")

            // From 0.1 kg up, one decimal is shown in the default locale's format, e.g. 2.34 gives
            // "~2.3 кг".
            if (it >= 0.1) {
                result.append(String.format("~%.1f кг", it))
            } else {
                result.append("~" + it.quantityStyle("кг"))
            }

            // one bag per ~5 kg, at least one for a noticeable weight
            val count = round(it / 5f).toInt().let { c ->
                if (c > 0 || !(it >= 0.01f)) c
                else 1
            }

            // Bag counts: 12 kg gives round(2.4) = 2, and 12.5 kg also gives 2 because round ties
            // to even. 2 kg rounds to 0 and is raised to 1. Below 0.01 kg the count stays 0.
            result.append(", - ")
            result.append(count)
            result.append(' ')
            result.append(pluralForm(count, "пакет", "пакета", "пакетов"))
        }

        this.store?.address?.let {
            result.append(", ")
            result.append(it)
        }

        return result
    }

    /**
     * Unlike equals, this also checks basket count, cashbox, timestamp, price, weight and store.
     * It ignores lines, receipt fields, links and discount.
     */
    fun sameAs(other: Any?) : Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ScanNGoReceiptsHistory

        if (transactionUuid != other.transactionUuid) return false
        if (basketCount != other.basketCount) return false
        if (numberCashbox != other.numberCashbox) return false
        if (timestamp != other.timestamp) return false
        if (price != other.price) return false
        if (weightKg != other.weightKg) return false
        return store == other.store
    }

    /**
     * Entries with equal transactionUuid are equal whatever their other fields; two null ids also
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanNGoReceiptsHistory

        if (transactionUuid != other.transactionUuid) return false

        return true
    }

    /**
     * Hashes only transactionUuid, matching equals, with 0 for null.
     */
    override fun hashCode(): Int {
        return transactionUuid?.hashCode() ?: 0
    }

}
