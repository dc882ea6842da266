/*
 * Parcelable nutrition model holding one nullable sugar value parsed by Gson, which
 * APIEnergyDetailData nests and writes with writeParcelable.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIEnergyCarbData(@Expose @SerializedName("sugar") val sugar : Double? = null
    ): Parcelable {
    /**
     * readValue returns whatever writeValue stored, including null, so a missing sugar value comes
     * back as null rather than failing.
     */
    constructor(source: Parcel) : this(
        source.readValue(Double::class.java.classLoader) as Double?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeValue(sugar)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIEnergyCarbData> = object : Parcelable.Creator<APIEnergyCarbData> {
            override fun createFromParcel(source: Parcel): APIEnergyCarbData = APIEnergyCarbData(source)
            override fun newArray(size: Int): Array<APIEnergyCarbData?> = arrayOfNulls(size)
        }
    }
}
