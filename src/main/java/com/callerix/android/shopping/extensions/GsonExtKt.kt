/*
 * Null-tolerant readers over Gson trees. Each property casts the element to the expected JSON kind
 * and returns null instead of throwing when the element is null, of another kind, or a primitive
 * of another type. The JsonObject getters apply the same readers to the value under a key.
 * mapAsPrimitiveOrCollection recursively converts a tree into plain Kotlin Booleans, numbers,
 * strings, maps and lists.
 */
package com.callerix.android.shopping.extensions

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import kotlin.math.abs

val JsonElement?.asFloatSafe: Float? get() = ((this as? JsonPrimitive)
    ?.takeIf { it.isNumber }
    ?.asFloat)

val JsonElement?.asDoubleSafe: Double? get() = ((this as? JsonPrimitive)?.takeIf { it.isNumber }?.asDouble)

val JsonElement?.asBooleanSafe: Boolean? get() = ((this as? JsonPrimitive)
    ?.takeIf { it.isBoolean }?.asBoolean)

val JsonElement?.asLongSafe: Long? get() = ((this as? JsonPrimitive)
    ?.takeIf { it.isNumber }?.asLong)

val JsonElement?.asIntSafe: Int? get() = ((this as? JsonPrimitive)?.takeIf { it.isNumber }?.asInt)

val JsonElement?.asStringSafe: String? get() = ((this as? JsonPrimitive)?.takeIf { it.isString }?.asString)

val JsonElement?.asJsonObjectSafe: JsonObject? get() = (this as? JsonObject)

val JsonElement?.asJsonArraySafe: JsonArray? get() = (this as? JsonArray)

/**
 * For string primitives this gives the string content; for numbers and booleans it gives their
 * JSON text, such as 42 becoming "42". Non-primitives give null.
 */
val JsonElement?.tryAsStringSafe: String? get() = ((this as? JsonPrimitive)?.let { it.asStringSafe ?: it.toString() })

fun JsonObject.getAsStringSafe(key: String): String? = get(key).asStringSafe

fun JsonObject.getAsIntSafe(key: String): Int? = get(key).asIntSafe

fun JsonObject.getAsLongSafe(key: String): Long? = get(key).asLongSafe

fun JsonObject.getAsBoolSafe(key: String): Boolean? = get(key).asBooleanSafe

fun JsonObject.getAsFloatSafe(key: String): Float? = get(key).asFloatSafe

fun JsonObject.getAsDoubleSafe(key: String): Double? = get(key).asDoubleSafe

fun JsonObject.getAsArraySafe(key: String): JsonArray? = get(key).asJsonArraySafe

fun JsonObject.getAsObjectSafe(key: String): JsonObject? = get(key).asJsonObjectSafe

/**
 * When the key is present, the stored element is returned as is, so an explicit JSON null comes
 * back as JsonNull rather than null.
 */
fun JsonObject.getSafe(key: String): JsonElement? = if (has(key)) get(key) else null

fun List<JsonElement>.toJsonArray() : JsonArray {
    val array = JsonArray(size)
    forEach { array.add(it) }
    return array
}

/**
 * Null children are dropped. An empty object or array, or one whose children all map to null,
 * yields null. JsonNull matches none of the branches and also yields null.
 */
fun JsonElement.mapAsPrimitiveOrCollection() : Any? {
    if (isJsonPrimitive && this is JsonPrimitive) {
        return when {
            isBoolean -> asBoolean
            // whole numbers are returned as Long, everything else as Double
            isNumber -> asDouble.let {
                val lValue = asLong
                // For 3.0, asLong is 3 and the difference is 0, so Long 3 is returned. For 2.5,
                // asLong is 2 and the difference is 0.5, so Double 2.5 is kept. Since
                // Double.MIN_VALUE is the smallest positive double, any nonzero difference keeps
                // the Double.
                if (abs(it - lValue.toDouble()) > Double.MIN_VALUE) it else lValue
            }
            else -> asStringSafe
        }
    } else if (isJsonObject && this is JsonObject) {
        // Keys whose values map to null are omitted from the resulting map.
        takeIf { size() > 0 }?.keySet()?.mapNotNull { key ->
            get(key).mapAsPrimitiveOrCollection()?.let { key to it }
        }?.toMap()?.takeIf { it.isNotEmpty() }?.let { return  it }
    } else if (isJsonArray && this is JsonArray) {
        takeIf { size() > 0 }?.asSequence()
            ?.mapNotNull { it.mapAsPrimitiveOrCollection() }
            ?.toList()?.takeIf { it.isNotEmpty() }?.let { return it }
    }
    return null
}

/**
 * Creates an empty JsonObject and runs the block with it as receiver, so properties can be added
 * inline.
 */
fun jsonObject(json: JsonObject.() -> Unit) = JsonObject().apply(json)
