/*
 * Parcelable card record holding an id, a raw pan and its expiry as both a Date and preformatted
 * text. A display form of the pan is derived once at construction. The parcel writer and CREATOR
 * must keep the same field order.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.os.Parcel
import android.os.Parcelable

import com.callerix.android.shopping.extensions.toXXXX_XXXX

import java.util.Date

data class ScanNGoCard(
    val idCard: String,
    val pan: String,
    val expiresTo: Date,
    var expiresToStr: String
) : Parcelable {

    // Masked pans shorter than 16 chars are padded with '*' at the first mask position before grouping.
    val displayPan: String = run {
        var pan = pan
        var indexOfStar = pan.indexOf("*")
        // Pans without any '*' are returned unchanged, without padding or grouping.
        if (indexOfStar != -1) {
            if (pan.length < 16) {
                val sb = StringBuilder(pan)
                // Example: "1234**5678" has its first '*' at index 4. Six more stars go in there,
                // giving "1234********5678".
                while (sb.length < 16) {
                    sb.insert(indexOfStar, "*")
                }
                pan = sb.toString()
            }
            pan = pan.toXXXX_XXXX()
        }
        pan
    }

    /**
     * Field order here must match the reads in createFromParcel, because parcels carry no field
     * names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idCard)
        parcel.writeString(pan)
        parcel.writeSerializable(expiresTo)
        parcel.writeString(expiresToStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanNGoCard> {
        /**
         * The non-null assertions throw if a string slot comes back null.
         */
        override fun createFromParcel(parcel: Parcel): ScanNGoCard {
            return ScanNGoCard(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ScanNGoCard?> {
            return arrayOfNulls(size)
        }
    }
}
