/*
 * Holds energy and macronutrient figures, a class string, a nested detail object and a flag, all
 * read from JSON by Gson. It implements Parcelable, so the whole object, including detail, can be
 * passed in a Bundle. The parcel constructor and writeToParcel must keep the same field order.
 * isExistsData tells callers whether any macronutrient value is above zero.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.extensions.orElse

data class APIEnergyV2Data(
    @Expose
    @SerializedName("carb")
    val carb: Float? = null,
    @Expose
    @SerializedName("kcal")
    val kcal: Float? = null,
    @Expose
    @SerializedName("prot")
    val prot: Float? = null,
    @Expose
    @SerializedName("fat")
    val fat: Float? = null,
    @Expose
    @SerializedName("nutriclass")
    val nutriclass: String? = null,
    @Expose
    @SerializedName("detail")
    val detail: APIEnergyDetailData? = null,
    @Expose
    @SerializedName("generic")
    val generic: Boolean? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. writeValue stores a type
     * tag, so a null Float or Boolean comes back as null rather than a default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(Float::class.java.classLoader) as Float?,
        parcel.readValue(String::class.java.classLoader) as String?,
        parcel.readParcelable(APIEnergyDetailData::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(carb)
        parcel.writeValue(kcal)
        parcel.writeValue(prot)
        parcel.writeValue(fat)
        parcel.writeValue(nutriclass)
        parcel.writeParcelable(detail, 0)
        parcel.writeValue(generic)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True when at least one of kcal, prot, fat or carb is above zero after orElse(0f). For
     * example, kcal 0, fat 2.5 and the rest null gives true. nutriclass, detail and generic never
     * affect it.
     */
    val isExistsData: Boolean
        get() = kcal.orElse(0f) > 0 ||
                prot.orElse(0f) > 0 ||
                fat.orElse(0f) > 0 ||
                carb.orElse(0f) > 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<APIEnergyV2Data> {
            override fun createFromParcel(parcel: Parcel): APIEnergyV2Data {
                return APIEnergyV2Data(parcel)
            }

            override fun newArray(size: Int): Array<APIEnergyV2Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
