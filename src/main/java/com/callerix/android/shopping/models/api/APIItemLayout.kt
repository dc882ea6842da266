/*
 * Holds a rack and section pair for an item and makes it Parcelable by writing both nullable
 * strings in a fixed order, which the Parcel constructor reads back.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIItemLayout(
        var rack: String? = null,
        var section: String? = null
) : Parcelable {
    /**
     * Reads rack and then section, mirroring writeToParcel. Swapping either order would swap the
     * two fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rack)
        dest.writeString(section)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemLayout> = object : Parcelable.Creator<APIItemLayout> {
            override fun createFromParcel(source: Parcel): APIItemLayout = APIItemLayout(source)
            override fun newArray(size: Int): Array<APIItemLayout?> = arrayOfNulls(size)
        }
    }
}
