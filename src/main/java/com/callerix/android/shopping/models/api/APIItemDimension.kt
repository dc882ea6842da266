package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

/**
 * An item's size ("dim"). The app reads none of its values, so none are kept; it only travels
 * with the item through a Parcel.
 */
class APIItemDimension() : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents() = 0

    constructor(source: Parcel) : this()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemDimension> = object : Parcelable.Creator<APIItemDimension> {
            override fun createFromParcel(source: Parcel): APIItemDimension = APIItemDimension(source)
            override fun newArray(size: Int): Array<APIItemDimension?> = arrayOfNulls(size)
        }
    }
}
