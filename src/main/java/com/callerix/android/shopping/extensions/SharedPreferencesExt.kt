/*
 * Wraps SharedPreferences editing. write opens one editor, runs the caller's block on it, then
 * saves with apply or commit. putMap maps each value's runtime type to the matching put call,
 * storing Date as epoch millis and Gender as its ordinal. putMapStrings writes a string map entry
 * by entry.
 */
package com.callerix.android.shopping.extensions

import android.content.SharedPreferences
import com.callerix.android.shopping.models.Gender
import java.util.Date

/**
 * Description: extension functions
 */
fun SharedPreferences.write(async:Boolean=true, block: SharedPreferences.Editor.() -> Unit){
    val editor = edit()
    editor.block()
    // apply returns at once and saves in the background; commit saves before returning.
    if(async){
        editor.apply()
    } else {
        editor.commit()
    }
}

fun SharedPreferences.read(block: SharedPreferences.() -> Unit) = block()

@Suppress("UNCHECKED_CAST")
fun SharedPreferences.Editor.putMap(map: Map<String, Any?>) {
    for ((key, value) in map) {
        when (value) {
            // A null value removes the key; an unsupported type throws, with earlier entries
            // already staged in the editor.
            null -> remove(key)
            is String -> putString(key, value)
            is Long -> putLong(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Date -> putLong(key, value.time)
            is Gender -> putInt(key, value.ordinal)
            is Set<*> -> {
                // The cast is unchecked, so non-String set elements are not rejected here.
                putStringSet(key, value as Set<String>?)
            }
            else -> {
                throw IllegalArgumentException("Unknown data type for value ${value.javaClass.canonicalName} with key $key")
            }
        }
    }
}

fun SharedPreferences.Editor.putMapStrings(map: Map<String, String>) {
    for ((key, value) in map) {
        //remove if null
        value?.let {
            putString(key, value) ?: remove(key)
        } ?: remove(key)
    }
}
