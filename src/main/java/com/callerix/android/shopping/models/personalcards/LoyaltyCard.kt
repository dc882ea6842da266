/*
 * Describes a stored loyalty card: its number, barcode format, local image path, type and partner
 * ids, optional remote path and name, and demo flag and expiry. It implements Parcelable by hand
 * so it can travel in a Bundle, which means writeToParcel and the Parcel constructor must handle
 * the fields in the same order. The barcode format travels as its enum ordinal.
 */
package com.callerix.android.shopping.models.personalcards

import android.os.Parcel
import android.os.Parcelable

import com.google.zxing.BarcodeFormat

import java.io.File

data class LoyaltyCard(var number: String, var bcodeFormat: BarcodeFormat,
                       var path: String, var typeId: Int, val partnerId: Int,
                       val remotePath : String? = null,
                       val name: String? = null,
                       val isDemo: Boolean,
                       val demoExpiresAt: Double? = null) : Parcelable {

    /**
     * Null number or path strings fall back to empty, and an ordinal outside
     * BarcodeFormat.values() throws.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            BarcodeFormat.values()[source.readInt()],
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            1 == source.readInt(),
            source.readValue(Double::class.java.classLoader) as Double?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeInt(bcodeFormat.ordinal)
        dest.writeString(path)
        dest.writeInt(typeId)
        dest.writeInt(partnerId)
        dest.writeString(remotePath)
        dest.writeString(name)
        dest.writeInt(if (isDemo) 1 else 0)
        // writeValue records the value's type, so a null demoExpiresAt reads back as null, not
        // 0.0.
        dest.writeValue(demoExpiresAt)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyCard> = object : Parcelable.Creator<LoyaltyCard> {
            override fun createFromParcel(source: Parcel): LoyaltyCard = LoyaltyCard(source)

            override fun newArray(size: Int): Array<LoyaltyCard?> = arrayOfNulls(size)
        }
    }

    /**
     * True only when the local image at path is on disk; LoyaltyBarcodeUtils sets that path when
     * it writes the image.
     */
    fun isExistsBarcodeImage(): Boolean {
        return File(path).exists()
    }
}
