/*
 * Converts a receipt between Gson JSON and ScanNGoReceipt when registered as a type adapter.
 * Reading returns null instead of throwing when the uuid, timestamp or state can't be read, while
 * merchant fields default to empty and count, sequence, amount and weight stay nullable. Writing
 * uses the same JSON keys that reading expects and leaves out each optional field that is null.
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
import com.callerix.android.shopping.extensions.getAsDoubleSafe
import com.callerix.android.shopping.extensions.getAsFloatSafe
import com.callerix.android.shopping.extensions.getAsIntSafe
import com.callerix.android.shopping.extensions.asJsonObjectSafe
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.extensions.fromVioletTime
import java.lang.reflect.Type
import java.util.Date

class ScanNGoReceiptMapper :
        JsonDeserializer<ScanNGoReceipt>,
        JsonSerializer<ScanNGoReceipt> {

    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
    ): ScanNGoReceipt? = json?.asJsonObjectSafe?.let {
            val uuid = it.getAsStringSafe("uuid")
            val merchantLogin = it.getAsStringSafe("merchant_login").orEmpty()
            val merchantName = it.getAsStringSafe("merchant_name").orEmpty()
            // ts is read as a double and passed through fromVioletTime to get the epoch
            // milliseconds for the Date; without ts the value stays null and the receipt is
            // rejected.
            val timestamp = it.getAsDoubleSafe("ts")?.let {
                Date(it.fromVioletTime())
            }
            // Matches the number against each ReceiptState id; an unknown number gives null, which
            // rejects the whole receipt just as a missing state does.
            val state = it.getAsIntSafe("state")?.let {
                ReceiptState.values().firstOrNull { item -> item.id == it }
            }
            val cnt = it.getAsIntSafe("cnt")
            val seq = it.getAsIntSafe("seq")
            val amount = it.getAsFloatSafe("amount")
            val weight = it.getAsFloatSafe("weight")
            when {
                // A blank uuid, a missing ts or an unmatched state makes deserialize return null;
                // the constructor takes seq before cnt.
                uuid.isNullOrBlank() || timestamp == null || state == null -> null
                else -> ScanNGoReceipt(uuid, merchantLogin, merchantName, timestamp, state, seq, cnt, amount, weight)
            }
        }

    override fun serialize(
            src: ScanNGoReceipt?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
    ): JsonElement = when (src) {
        null -> JsonNull.INSTANCE
        else -> JsonObject().apply {
            addProperty("uuid", src.uuid)
            // Optional fields are written only when non-null; merchant names read as empty strings
            // are written back as empty.
            src.merchant_login?.let { addProperty("merchant_login", it) }
            src.merchant_name?.let { addProperty("merchant_name", it) }
            // numberCashbox goes out as seq, basketCount as cnt, weightKg as weight and price as
            // amount, the keys deserialize reads.
            src.numberCashbox?.let { addProperty("seq", it) }
            // Without a context the timestamp is written in seconds
            add("ts", context?.serialize(src.timestamp) ?: JsonPrimitive(.001f * src.timestamp.time.toFloat()))
            // The state is written as its numeric id, the same id deserialize matches.
            addProperty("state", src.state.id)
            src.basketCount?.let { addProperty("cnt", it) }
            src.weightKg?.let { addProperty("weight", it) }
            src.price?.let { addProperty("amount", it) }
        }
    }
}
