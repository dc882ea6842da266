/*
 * Helpers for writing to a Bundle: a chainable title setter with its getter, and a bulk writer
 * that sends each map entry to a typed put call.
 */
package com.callerix.android.shopping.extensions

import android.os.Bundle
import android.os.Parcelable
import com.callerix.android.shopping.models.Gender
import java.io.Serializable
import java.util.Date

const val KEY_TITLE = "key.title"

fun Bundle.putTitle(string: String): Bundle {
    putString(KEY_TITLE, string)
    return this
}

fun Bundle.getTitle() = getString(KEY_TITLE)

fun Bundle.putMap(map: Map<String, Any?>) {
    // Branch order matters: String, Date and Gender are Serializable, so they are matched first; a
    // Date is stored as epoch millis, a Gender as its ordinal, and a null value is stored as the
    // string "null".
    map.forEach { (k, v) ->
        when (v) {
            is String -> putString(k, v)
            is Long -> putLong(k, v)
            is Int -> putInt(k, v)
            is Boolean -> putBoolean(k, v)
            is Float -> putFloat(k, v)
            is Date -> putLong(k, v.time)
            is Gender -> putInt(k, v.ordinal)
            is Parcelable -> putParcelable(k, v)
            is Serializable -> putSerializable(k, v)
            is FloatArray -> putFloatArray(k, v)
            is DoubleArray -> putDoubleArray(k, v)
            is IntArray -> putIntArray(k, v)
            is LongArray -> putLongArray(k, v)
            else -> putString(k, v.toString())
        }
    }
}
