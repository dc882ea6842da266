/*
 * Wraps a fixed string as a LazyString that ignores the Context it is given, and parcels it as a
 * single string. Equality and hashing follow the wrapped text. A null read from the parcel becomes
 * the empty string.
 */
package com.callerix.android.shopping.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

class PlainString(private val string: String): LazyString, Parcelable {

    override fun toString(context: Context) = string

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlainString

        if (string != other.string) return false

        return true
    }

    override fun hashCode(): Int {
        return string.hashCode()
    }

    override fun describeContents() = 0

    /**
     * Writes exactly one string, which the Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(string)
    }

    constructor(source: Parcel) : this(
        source.readString() ?: ""
    )

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlainString> = object : Parcelable.Creator<PlainString> {
            override fun createFromParcel(source: Parcel): PlainString = PlainString(source)
            override fun newArray(size: Int): Array<PlainString?> = arrayOfNulls(size)
        }
    }

}
