/*
 * Converts Scan&Go receipt history entries between Gson JSON trees and ScanNGoReceiptsHistory
 * objects. It reads each field with null-tolerant safe getters, hands receipt lines to the Gson
 * context, and rejects entries that lack a transaction id or a timestamp. Serialization writes
 * only the id, cashbox sequence, timestamp, basket count, weight and amount. A round trip
 * therefore leaves lines empty and store, receipt fields, links and discount null.
 */
package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.extensions.getAsArraySafe
import com.callerix.android.shopping.extensions.getAsDoubleSafe
import com.callerix.android.shopping.extensions.getAsFloatSafe
import com.callerix.android.shopping.extensions.getAsIntSafe
import com.callerix.android.shopping.extensions.asJsonObjectSafe
import com.callerix.android.shopping.extensions.getAsLongSafe
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.models.api.toAPIStoreShortBase

import java.lang.reflect.Type
import java.util.Date

class ScanNGoReceiptsHistoryMapper : JsonDeserializer<ScanNGoReceiptsHistory>,
    JsonSerializer<ScanNGoReceiptsHistory> {

    /**
     * Returns null instead of throwing when the element is not an object or a required field is
     * absent, so callers must handle null entries.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ScanNGoReceiptsHistory? {

        val obj = json.asJsonObjectSafe
        if (obj != null) {

            val uuid = obj.getAsStringSafe("uuid")
            val transactionUuid = obj.getAsStringSafe("transaction_uuid")
            // The "ts" number goes through fromVioletTime to get the value the Date constructor
            // takes. If it is missing or not numeric, the entry is rejected below.
            val timestamp = obj.getAsDoubleSafe("ts")?.let {
                Date(it.fromVioletTime())
            }
            val state = obj.getAsIntSafe("state")
                .let { s ->
                    ReceiptState.values().find { it.id == s }
                }

            val basketCount = obj.getAsIntSafe("cnt")
            val numberCashbox = obj.getAsIntSafe("seq")

            val price = obj.getAsFloatSafe("amount")
            val weightKg = obj.getAsFloatSafe("weight")
            // If "store" is absent or is not an object, store stays null.
            val store = obj.get("store").asJsonObjectSafe?.toAPIStoreShortBase()

            // lines that fail to parse are skipped
            val lines = obj.getAsArraySafe("lines")
                ?.let {
                    it.map { el ->
                        try {
                            // Without a context every line becomes null, so the list ends up
                            // empty, just as when "lines" is missing.
                            context?.deserialize<ScanNGoReceiptLine?>(el, ScanNGoReceiptLine::class.java)
                        } catch (e: Throwable) {
                            System.err.println(e)
                            null
                        }
                    }
                }.orEmpty()
                .mapNotNull { it }

            val amountDiscount = obj.getAsFloatSafe("amount_discount")

            val receiptType = obj.getAsIntSafe("receipt_type")
            val receiptKey = obj.getAsLongSafe("receipt_key")
            // The "fd_ref" key fills the qrCodeRef property.
            val qrRef = obj.getAsStringSafe("fd_ref")
            val fdUrl = obj.getAsStringSafe("fd_url")

            // A blank id such as "  " is rejected the same way as a missing one.
            if(transactionUuid.isNullOrBlank() || timestamp == null) {
                return null
            }

            // The arguments are positional and must follow the constructor's parameter order.
            return ScanNGoReceiptsHistory(
                timestamp,
                numberCashbox,
                basketCount,
                price,
                weightKg,
                store,
                lines,
                transactionUuid,
                receiptType,
                receiptKey,
                qrRef,
                fdUrl,
                amountDiscount
            )
        }

        return null
    }

    override fun serialize(
        src: ScanNGoReceiptsHistory?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return when(src) {
            null -> JsonNull.INSTANCE
            else -> JsonObject().apply {
                // A null transactionUuid is written as a JSON null value, not omitted.
                addProperty("transaction_uuid", src.transactionUuid)

                // Optional numbers are written only when present.
                src.numberCashbox?.let {
                    addProperty("seq", it)
                }

                // With a context, the Date is serialized by Gson's Date handling. Without one, it
                // is written as seconds in a float, e.g. 1500 ms gives 1.5.
                add("ts", context?.serialize(src.timestamp) ?: JsonPrimitive(src.timestamp.time * 0.001f))

                src.basketCount?.let {
                    addProperty("cnt", it)
                }

                src.weightKg?.let {
                    addProperty("weight", it)
                }

                src.price?.let {
                    addProperty("amount", it)
                }
            }
        }
    }
}
