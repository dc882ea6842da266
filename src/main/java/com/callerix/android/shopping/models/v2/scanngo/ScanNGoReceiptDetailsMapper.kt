/*
 * Converts a receipt-with-lines JSON object to and from ScanNGoReceiptDetails for Gson.
 * Deserialization reads the "receipt" object and the "lines" array. It hands each part back to the
 * Gson context, so the adapters registered for ScanNGoReceipt and ScanNGoReceiptLine fill in the
 * fields. Serialization writes the same two keys, also through the context.
 */
package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.callerix.android.shopping.extensions.asJsonObjectSafe
import com.callerix.android.shopping.extensions.getAsArraySafe
import com.callerix.android.shopping.extensions.getAsObjectSafe
import com.callerix.android.shopping.extensions.toJsonArray

import java.lang.reflect.Type

class ScanNGoReceiptDetailsMapper : JsonDeserializer<ScanNGoReceiptDetails>,
    JsonSerializer<ScanNGoReceiptDetails>
{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): ScanNGoReceiptDetails? {
        json ?: return null
        val jsonObject = json.asJsonObjectSafe ?: return null
        val receiptObject = jsonObject.getAsObjectSafe("receipt")
        // A missing "receipt" object or a null context ends in IllegalStateException rather than a
        // null result, so no details object is ever built without a receipt.
        val receipt: ScanNGoReceipt = receiptObject?.let { context?.deserialize(receiptObject,
            ScanNGoReceipt::class.java) } ?: throw IllegalStateException("Receipt Json is empty")
        // Lines that fail to parse are skipped
        val lines = jsonObject.getAsArraySafe("lines")
            ?.mapNotNull { element ->
                try {
                    // A null from the line adapter is dropped by mapNotNull in the same way as a
                    // thrown error, so a three-element array with one bad entry yields two lines.
                    return@mapNotNull context?.deserialize<ScanNGoReceiptLine>(element,
                        ScanNGoReceiptLine::class.java)
                } catch (e: Throwable) {
                    System.err.println(e)
                    return@mapNotNull null
                }
            } ?: emptyList()
        // A missing "lines" array gives an empty list rather than a failure.
        return ScanNGoReceiptDetails(receipt, lines)
    }

    override fun serialize(
        src: ScanNGoReceiptDetails?,
        typeOfSrc: Type,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src == null || context == null) return JsonNull.INSTANCE
        val jsonObject = JsonObject()
        jsonObject.add("receipt", context.serialize(src.receipt))
        jsonObject.add("lines", src.receiptLine.map { context.serialize(it) }.toJsonArray())
        return jsonObject
    }
}
