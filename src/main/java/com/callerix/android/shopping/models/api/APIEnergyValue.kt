/*
 * Holds calories, protein, fat and carbohydrate from JSON as mutable nullable Floats and makes
 * them Parcelable. The parcel constructor reads the values in the same order that writeToParcel
 * writes them.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.extensions.orElse

class APIEnergyValue(
    @SerializedName("cal")
    var calories: Float?,
    @SerializedName("protein")
    var protein: Float?,
    @SerializedName("fat")
    var fat: Float?,
    @SerializedName("carbohydrate")
    var carbohydrate: Float?) : Parcelable {

    /**
     * The order must match writeToParcel. readValue restores the tagged nulls that writeValue
     * stored, so a missing value stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Float::class.java.classLoader) as Float?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(calories)
        parcel.writeValue(protein)
        parcel.writeValue(fat)
        parcel.writeValue(carbohydrate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True if any of the four values is above zero after orElse(0f). For example, calories 0 and
     * carbohydrate 12 gives true, while all zero or negative values give false.
     */
    val isExistsData: Boolean
        get() = calories.orElse(0f) > 0 ||
            protein.orElse(0f) > 0 ||
            fat.orElse(0f) > 0 ||
            carbohydrate.orElse(0f)> 0

    companion object {
        /**
         * Android reads this static field by reflection to rebuild instances and arrays from a
         * Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<APIEnergyValue> {
            override fun createFromParcel(parcel: Parcel): APIEnergyValue {
                return APIEnergyValue(parcel)
            }

            override fun newArray(size: Int): Array<APIEnergyValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
