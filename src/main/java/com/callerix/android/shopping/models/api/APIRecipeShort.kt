/*
 * Carries a short recipe summary between Android components by flattening it into a Parcel and
 * rebuilding it from one. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order, so both lists must change together. The image
 * and personal fields travel as nested Parcelables.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIRecipeShort(
    var id: Int,
    var title: String? = null,
    var description: String? = null,
    var price: Float? = null,
    var currency: String? = null,
    var complexity: Int? = null,
    var rate: Float? = null,
    var img: APIImage? = null,
    var cooking_time: Float? = null,
    var personal: APIItemPersonal? = null
) : Parcelable {
    /**
     * id is read as a plain int, so it is never null. The nullable number and text fields use
     * readValue, which returns null where writeValue wrote null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readParcelable<APIItemPersonal>(APIItemPersonal::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeValue(title)
        writeValue(description)
        writeValue(price)
        writeValue(currency)
        writeValue(complexity)
        writeValue(rate)
        writeParcelable(img, 0)
        writeValue(cooking_time)
        writeParcelable(personal, 0)
    }

    override fun describeContents() = 0


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIRecipeShort> = object : Parcelable.Creator<APIRecipeShort> {
            override fun createFromParcel(source: Parcel): APIRecipeShort =
                APIRecipeShort(source)

            override fun newArray(size: Int): Array<APIRecipeShort?> = arrayOfNulls(size)
        }
    }
}
