/*
 * Wraps an Android string resource id so the text is resolved only when a Context is supplied, and
 * so the id can travel in a Parcel. Equality and hashing use only the id, and the Parcel holds
 * just that one int.
 */
package com.callerix.android.shopping.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

class ResString(private val res: Int) : LazyString, Parcelable {

    constructor(source: Parcel) : this(
        source.readInt()
    )

    /**
     * Looks the text up only now, so the shown string follows the Context's current locale.
     */
    override fun toString(context: Context): String = context.getString(res) ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResString

        // The id is the only state, so it alone decides equality, matching hashCode below.
        if (res != other.res) return false

        return true
    }

    override fun hashCode(): Int = res

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay the single field written, in step with the Parcel constructor that reads one
        // int back.
        dest.writeInt(res)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResString> = object : Parcelable.Creator<ResString> {
            override fun createFromParcel(source: Parcel): ResString = ResString(source)
            override fun newArray(size: Int): Array<ResString?> = arrayOfNulls(size)
        }
    }
}
