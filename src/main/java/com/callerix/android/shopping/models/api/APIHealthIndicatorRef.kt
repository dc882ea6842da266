/*
 * Holds an optional max, min and norm for a health indicator's reference range and flattens them
 * into a Parcel. Each field becomes an int flag, 1 followed by the float when present or 0 alone
 * when null, in the order max, min, norm.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APIHealthIndicatorRef(val max: Float?, val min: Float?, val norm: Float?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * APIHealthIndicator calls this directly to embed the range inside its own parcel, so this
     * layout is also part of that class's format.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (max != null) {
            parcel.writeInt(1)
            parcel.writeFloat(max!!)
        } else
            parcel.writeInt(0)
        if (min != null) {
            parcel.writeInt(1)
            parcel.writeFloat(min!!)
        } else
            parcel.writeInt(0)
        if (norm != null) {
            parcel.writeInt(1)
            parcel.writeFloat(norm!!)
        } else
            parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<APIHealthIndicatorRef> {
            override fun createFromParcel(parcel: Parcel): APIHealthIndicatorRef {
                return APIHealthIndicatorRef(
                    max = if (parcel.readInt() != 0) parcel.readFloat() else null,
                    min = if (parcel.readInt() != 0) parcel.readFloat() else null,
                    norm = if (parcel.readInt() != 0) parcel.readFloat() else null
                )
            }

            override fun newArray(size: Int): Array<APIHealthIndicatorRef?> {
                return arrayOfNulls(size)
            }
        }
    }
}
