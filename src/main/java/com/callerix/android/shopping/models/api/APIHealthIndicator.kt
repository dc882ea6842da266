/*
 * Represents one health indicator: a code and title, optional fact and norm floats, and an
 * optional reference range, all in a Parcel. Strings are written first. Then fact, norm and
 * ref_val each follow a 1/0 presence flag. The creator reads the fields in exactly this order, so
 * writeToParcel and createFromParcel must change together.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APIHealthIndicator(
    val code: String?,
    val title: String?,
    val fact: Float?,
    val norm: Float?,
    val ref_val: APIHealthIndicatorRef?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(title)
        if (fact != null) {
            parcel.writeInt(1)
            parcel.writeFloat(fact)
        } else
            parcel.writeInt(0)
        if (norm != null) {
            parcel.writeInt(1)
            parcel.writeFloat(norm)
        } else
            parcel.writeInt(0)
        if (ref_val != null) {
            parcel.writeInt(1)
            // The range is written inline into this same parcel, with no class name, so reading it
            // back calls APIHealthIndicatorRef.CREATOR directly after its flag.
            ref_val.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<APIHealthIndicator> {
            override fun createFromParcel(parcel: Parcel): APIHealthIndicator {
                // Kotlin evaluates named arguments in the order they are written, which keeps each
                // read in step with the write order.
                return APIHealthIndicator(
                    code = parcel.readString(),
                    title = parcel.readString(),
                    fact = if (parcel.readInt() != 0) parcel.readFloat() else null,
                    norm = if (parcel.readInt() != 0) parcel.readFloat() else null,
                    ref_val = if (parcel.readInt() != 0) APIHealthIndicatorRef.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<APIHealthIndicator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
