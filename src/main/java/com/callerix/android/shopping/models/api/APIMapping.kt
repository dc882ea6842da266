/*
 * Parcelable name/value pair with numeric ids and an optional sort order, so it can travel inside
 * a Bundle; the parcel constructor and writeToParcel must keep the same field order.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIMapping(

        var name: String,
        var value: String,

        var name_id: Int,
        var value_id: Int,
        var sort_order: Float?

) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them; a null string becomes empty,
     * and sort_order comes back as a nullable boxed Float.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readValue(Float::class.java.getClassLoader()) as Float?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(value)
        writeInt(name_id)
        writeInt(value_id)
        // writeValue keeps a null sort_order, which readValue in the parcel constructor restores
        // as null.
        writeValue(sort_order)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIMapping> = object : Parcelable.Creator<APIMapping> {
            override fun createFromParcel(source: Parcel): APIMapping = APIMapping(source)
            override fun newArray(size: Int): Array<APIMapping?> = arrayOfNulls(size)
        }
    }

}
