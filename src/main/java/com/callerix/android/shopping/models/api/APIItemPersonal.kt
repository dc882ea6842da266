/*
 * Wraps a single nullable rating value so that it can pass through a Parcel.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIItemPersonal(
        var my_rate: Float? = null
) : Parcelable {
    /**
     * readValue restores the boxed Float written by writeValue, including null, which a plain
     * readFloat/writeFloat pair cannot carry.
     */
    constructor(source: Parcel) : this(
            source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(my_rate)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemPersonal> = object : Parcelable.Creator<APIItemPersonal> {
            override fun createFromParcel(source: Parcel): APIItemPersonal = APIItemPersonal(source)
            override fun newArray(size: Int): Array<APIItemPersonal?> = arrayOfNulls(size)
        }
    }
}
