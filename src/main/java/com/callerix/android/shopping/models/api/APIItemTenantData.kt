/*
 * Holds a tenant's quantity, marked flag, piece-versus-weight price preference and optional
 * personal factor for an item. It parcels them in the order quantity, is_marked,
 * prefer_piece_quantity, personal_factor.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIItemTenantData(
        var quantity: Float = 0F,
        var is_marked: Boolean = false,

        /**
         * czy bierzemy cena za kg/l czy za sztuke (dokladnie za pakowanie sprzedazowe).
         */
        var prefer_piece_quantity: Boolean = true,

        var personal_factor: Float? = null
) : Parcelable {
    /**
     * Reads in the same order as writeToParcel. Each boolean comes back true only when its stored
     * int equals 1, and personal_factor keeps a null through readValue.
     */
    constructor(source: Parcel) : this(
            source.readFloat(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(quantity)
        dest.writeInt((if (is_marked) 1 else 0))
        dest.writeInt((if (prefer_piece_quantity) 1 else 0))
        dest.writeValue(personal_factor)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemTenantData> = object : Parcelable.Creator<APIItemTenantData> {
            override fun createFromParcel(source: Parcel): APIItemTenantData = APIItemTenantData(source)
            override fun newArray(size: Int): Array<APIItemTenantData?> = arrayOfNulls(size)
        }
    }
}
