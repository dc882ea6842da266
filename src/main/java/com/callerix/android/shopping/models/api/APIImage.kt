/*
 * Parcelable wrapper around a single nullable image path. The parcel holds just that one string,
 * written by writeToParcel and read back by the Parcel constructor that CREATOR calls.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APIImage(var path: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
    }

    override fun describeContents() = 0
    constructor(source: Parcel) : this(source.readString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIImage> = object : Parcelable.Creator<APIImage> {
            override fun createFromParcel(source: Parcel): APIImage = APIImage(source)
            override fun newArray(size: Int): Array<APIImage?> = arrayOfNulls(size)
        }
    }
}
