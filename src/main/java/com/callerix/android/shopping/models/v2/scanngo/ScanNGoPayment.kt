/*
 * Parcelable holder for payment order data, including the form and term URLs and the 3-D Secure
 * request and server fields. writeToParcel and CREATOR encode the fields in one fixed order. The
 * nullable flag uses an extra presence int.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.os.Parcel
import android.os.Parcelable

data class ScanNGoPayment(
    val orderId: String,
    val formUrl: String,
    val paReq: String,
    val termUrl: String,
    val is3DSVer2: Boolean?,
    val packedCReq: String,
    val threeDSServerTransId: String,
    val threeDSMethodURL: String,
    val threeDSMethodURLServer: String
) : Parcelable {
    /**
     * Field order here must match createFromParcel exactly, including the one or two ints written
     * for is3DSVer2.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(formUrl)
        parcel.writeString(paReq)
        parcel.writeString(termUrl)
        // Null is written as a single 0. A present value is written as a 1 followed by 1 for true
        // or 0 for false.
        if (is3DSVer2 == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (is3DSVer2) 1 else 0)
        }
        parcel.writeString(packedCReq)
        parcel.writeString(threeDSServerTransId)
        parcel.writeString(threeDSMethodURL)
        parcel.writeString(threeDSMethodURLServer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanNGoPayment> {
        /**
         * The non-null assertions throw if any string slot is null.
         */
        override fun createFromParcel(parcel: Parcel): ScanNGoPayment {
            return ScanNGoPayment(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ScanNGoPayment?> {
            return arrayOfNulls(size)
        }
    }
}
