/*
 * Per-user shop flags that can travel in a Parcel. Each flag is written as an int, 1 for true and
 * 0 for false, and read back by comparing it with 1. Only is_favorite and is_current are written,
 * and the Parcel constructor passes false for is_recommended.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIShopPersonal(
    var is_favorite: Boolean = false,
    var is_current: Boolean = false,
    var is_recommended: Boolean = false
) : Parcelable {
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        1 == source.readInt(),
        false
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt((if (is_favorite) 1 else 0))
        writeInt((if (is_current) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIShopPersonal> =
            object : Parcelable.Creator<APIShopPersonal> {
                override fun createFromParcel(source: Parcel): APIShopPersonal =
                    APIShopPersonal(source)

                override fun newArray(size: Int): Array<APIShopPersonal?> = arrayOfNulls(size)
            }
    }
}
