/*
 * Gson adapter that converts a single receipt line to and from JSON. Serialization writes the
 * line's fields under snake_case keys, and deserialization reads those keys back. The measurement
 * type is not stored; it is recomputed from the two units on every read. Deserialization returns
 * null for an incomplete line instead of throwing.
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
import com.callerix.android.shopping.extensions.getAsFloatSafe
import com.callerix.android.shopping.extensions.getAsIntSafe
import com.callerix.android.shopping.extensions.getAsLongSafe
import com.callerix.android.shopping.extensions.getAsObjectSafe
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.extensions.orElse

import java.lang.reflect.Type

class ScanNGoReceiptLineMapper : JsonSerializer<ScanNGoReceiptLine>,
    JsonDeserializer<ScanNGoReceiptLine>
{
    override fun serialize(
        src: ScanNGoReceiptLine?,
        typeOfSrc: Type,
        context: JsonSerializationContext?
    ): JsonElement {
        // Either null argument yields JsonNull; the context is not used for any field.
        if (src == null || context == null) return JsonNull.INSTANCE
        val jsonObject = JsonObject()
        // addProperty stores a null value as JSON null, so item_id, n and sku are always present
        // as keys, while the units and img below are left out when null.
        jsonObject.addProperty("item_id", src.idGoods)
        jsonObject.addProperty("name", src.title)
        jsonObject.addProperty("quantity", src.quantity)
        jsonObject.addProperty("price", src.price)
        jsonObject.addProperty("amount", src.amount)
        jsonObject.addProperty("amount_discount", src.amountDiscount)
        jsonObject.addProperty("n", src.lineNumber)
        // The title is written under both "name" and "title"; deserialize reads only "name", and
        // the separate name property is not written at all.
        jsonObject.addProperty("title", src.title)
        jsonObject.addProperty("sku", src.sku)

        src.measurementUnit?.let { measureUnit -> jsonObject.addProperty("measure_unit", measureUnit) }
        src.consumptionUnit?.let { consumptionUnit -> jsonObject.addProperty("consumption_unit", consumptionUnit) }
        src.img?.let { image ->
            val imgJson = JsonObject()
            imgJson.addProperty("path", image)
            // img is nested as an object with a "path" key, the same shape deserialize reads.
            jsonObject.add("img", imgJson)
        }

        return jsonObject
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): ScanNGoReceiptLine? {
        val jsonObject = json?.asJsonObjectSafe ?: return null
        val idGoods = jsonObject.getAsLongSafe("item_id")
        val name = jsonObject.getAsStringSafe("name") ?: String()
        val img = jsonObject.getAsObjectSafe("img")?.getAsStringSafe("path")
        val quantity = jsonObject.getAsFloatSafe("quantity")
        val price = jsonObject.getAsFloatSafe("price")
        val amount = jsonObject.getAsFloatSafe("amount")
        val discount = jsonObject.getAsFloatSafe("amount_discount").orElse(0f)
        val measureUnit = jsonObject.getAsStringSafe("measure_unit")
        val consumeUnit = jsonObject.getAsStringSafe("consumption_unit")
        val n = jsonObject.getAsIntSafe("n")
        val sku = jsonObject.getAsStringSafe("sku")

        // item_id and measure_unit may be missing here, so idGoods and measurementUnit can come
        // back null. A missing price, quantity or amount, or a blank name, gives null.
        return if (price == null || name.isBlank() || quantity == null || amount == null) null
        else ScanNGoReceiptLine(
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
                // The units are compared as nullable strings, so "kg"/"kg" gives WEIGHT and
                // "pcs"/"kg" gives PIECES. Two absent units also compare equal and give WEIGHT.
                ScanNGoMeasurementType.WEIGHT
            } else {
                ScanNGoMeasurementType.PIECES
            },
            lineNumber = n,
            sku = sku,
            name = name
        )
    }
}
