/*
 * Models a shopping receipt and builds its display text. title chooses a string resource from the
 * state and adds the formatted timestamp only for PAID. description joins basket count,
 * approximate weight with a pack count, and store address with commas. equals and hashCode use
 * only uuid, so sets and maps treat receipts with the same uuid as one. sameAs compares all ten
 * fields, to tell whether the content changed.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.content.Context
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.orElse
import com.callerix.android.shopping.extensions.pluralForm
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.models.api.APIStoreShortBase
import java.text.DateFormat
import java.util.Date

data class ScanNGoReceipt(
    val uuid: String,
    val merchant_login: String,
    val merchant_name: String,
    val timestamp: Date,
    val state: ReceiptState,
    val numberCashbox: Int?,
    val basketCount: Int?,
    val price: Float? = null,
    val weightKg: Float? = null,
    var store: APIStoreShortBase? = null
) {
    /**
     * A receipt is highlighted only when it is paid and has both a cashbox number and a price.
     */
    fun isHighlight() = numberCashbox != null && state == ReceiptState.PAID && price != null

    fun title(context: Context, formatter: DateFormat): String = when (state) {
        ReceiptState.PAID -> "${context.getString(R.string.recipe_title_paid)} ${formatter.format(timestamp)}"
        ReceiptState.CONFIRMED -> when {
            // A cashbox number above zero selects the confirmed title; otherwise the receipt shows
            // the unknown title.
            numberCashbox.orElse(0) > 0 -> context.getString(R.string.recipe_title_confirmed)
            else -> context.getString(R.string.recipe_title_unknown)
        }
        ReceiptState.NEW -> context.getString(R.string.recipe_title_new)
        ReceiptState.UNKNOWN -> context.getString(R.string.recipe_title_unknown)
    }

    fun description(context: Context): CharSequence {
        val result = StringBuilder()
        var hasAny = false

        basketCount?.let {
            hasAny = true
            result.append(it).append(" ")
            result.append(pluralForm(it, "товар", "товара", "товаров"))
            result.append(" в корзине")
        }

        weightKg?.let { w ->
            if (hasAny) result.append(", ")

            // Weights from 0.1 kg show one decimal, for example 2.35 becomes "~2.3 кг" or "~2.4
            // кг" after rounding. String.format uses the default locale, so the decimal separator
            // depends on the device.
            if (w >= 0.1) {
                // For weights ≥100g - show fractional
                result.append(String.format("~%.1f кг", w))
            } else {
                // For small weights - use full formatting
                result.append("~${w.quantityStyle("кг")}")
            }

            // One pack per 5 kg; at least one pack once the weight reaches 10 g
            val quantity = kotlin.math.round(w / 5f).toInt()
            // For 12 kg, 12 / 5 = 2.4, which rounds to 2 packs. For 2 kg the ratio 0.4 rounds to
            // 0, and since the weight is at least 0.01 it is raised to 1. For 0.005 kg the count
            // stays 0. Halves round to even, so 12.5 kg also gives 2.
            val packs = if (quantity > 0 || !(w >= 0.01f)) quantity else 1

            // The comma before the pack count is always added once a weight is present.
            result.append(", ")
            result.append("- ").append(packs).append(" ")
            result.append(pluralForm(packs, "пакет", "пакета", "пакетов"))
        }

        if (store?.address != null) {
            // The separator is added only when earlier text exists, so an address alone has no
            // leading comma.
            if (result.isNotEmpty()) result.append(", ")
            result.append(store!!.address)
        }

        return result
    }

    /**
     * Unlike equals, this checks every field, including store.
     */
    fun sameAs(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanNGoReceipt

        if (uuid != other.uuid) return false
        if (merchant_login != other.merchant_login) return false
        if (merchant_name != other.merchant_name) return false
        if (basketCount != other.basketCount) return false
        if (numberCashbox != other.numberCashbox) return false
        if (timestamp != other.timestamp) return false
        if (state != other.state) return false
        if (price != other.price) return false
        if (weightKg != other.weightKg) return false
        if (store != other.store) return false

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanNGoReceipt

        return uuid == other.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
