/*
 * Parcelable model of three nullable fat values parsed by Gson and nested inside
 * APIEnergyDetailData. Each value is boxed through writeValue and readValue, so a null survives
 * the round trip.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIEnergyFatData(@Expose @SerializedName("mono") val mono : Double? = null,
                             @Expose @SerializedName("sat") val sat : Double? = null,
                             @Expose @SerializedName("poly") val poly : Double? = null): Parcelable {
    /**
     * The three reads must stay in the order mono, sat, poly. Because all three are Double, a
     * mismatch would not fail and would only swap values.
     */
    constructor(source: Parcel) : this(
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeValue(mono)
            writeValue(sat)
            writeValue(poly)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIEnergyFatData> = object : Parcelable.Creator<APIEnergyFatData> {
            override fun createFromParcel(source: Parcel): APIEnergyFatData = APIEnergyFatData(source)
            // newArray returns an array of nulls of the requested size for the Parcel framework to
            // fill.
            override fun newArray(size: Int): Array<APIEnergyFatData?> = arrayOfNulls(size)
        }
    }
}
