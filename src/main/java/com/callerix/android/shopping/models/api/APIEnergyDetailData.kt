/*
 * Parcelable nutrition breakdown parsed by Gson, combining a nested carb object, a nested fat
 * object and three nullable floats. The nested objects travel through writeParcelable and
 * readParcelable, which rely on their own CREATOR fields, while the plain numbers travel through
 * writeValue and readValue.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIEnergyDetailData(@Expose @SerializedName("carb") val carb : APIEnergyCarbData? = null,
                                @Expose @SerializedName("na") val na : Float? = null,
                                @Expose @SerializedName("cellulose") val cellulose : Float? = null,
                                @Expose @SerializedName("fat") val fat : APIEnergyFatData? = null,
                                @Expose @SerializedName("k") val k : Float? = null
): Parcelable {
    /**
     * Reads must follow the write order in writeToParcel exactly: carb, na, cellulose, fat, k.
     * Swapping two Float reads would not fail and would silently exchange their values.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<APIEnergyCarbData>(APIEnergyCarbData::class.java.classLoader),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readParcelable<APIEnergyFatData>(APIEnergyFatData::class.java.classLoader),
        source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // A null carb or fat is written as a null marker and read back as null.
            writeParcelable(carb, 0)
            writeValue(na)
            writeValue(cellulose)
            writeParcelable(fat, 0)
            writeValue(k)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIEnergyDetailData> = object : Parcelable.Creator<APIEnergyDetailData> {
            override fun createFromParcel(source: Parcel): APIEnergyDetailData = APIEnergyDetailData(source)
            override fun newArray(size: Int): Array<APIEnergyDetailData?> = arrayOfNulls(size)
        }
    }
}
