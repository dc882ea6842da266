/*
 * Groups up to four APIPrice records and puts each one's own encoding into the parcel inline,
 * after a presence int. The reader checks each flag and hands the same parcel to APIPrice.CREATOR.
 * That call reads exactly the ints and values that APIPrice.writeToParcel wrote, which leaves the
 * parcel at the next flag.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIPrices(var result: APIPrice? = null,
                var retail: APIPrice? = null,
                var personal: APIPrice? = null,
                var discount: APIPrice? = null): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Each price is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With only retail set, the stream is 0, 1, retail's fields, 0, 0, and createFromParcel
        // gives null, retail, null, null in the same order.
        result?.also {
            parcel.writeInt(1)
            result!!.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        retail?.also {
            parcel.writeInt(1)
            retail!!.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        personal?.also {
            parcel.writeInt(1)
            personal!!.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        discount?.also {
            parcel.writeInt(1)
            discount!!.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

    }

    companion object CREATOR : Parcelable.Creator<APIPrices> {
        override fun createFromParcel(parcel: Parcel): APIPrices {
            return APIPrices(
                parcel.readInt().takeIf { it != 0 }?.let { APIPrice.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { APIPrice.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { APIPrice.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { APIPrice.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<APIPrices?> {
            return arrayOfNulls(size)
        }
    }
}
