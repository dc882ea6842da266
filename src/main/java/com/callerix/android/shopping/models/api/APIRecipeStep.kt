/*
 * Parcelable form of one recipe step: its sort order, text and an optional image. The Parcel
 * constructor reads values in exactly the order writeToParcel writes them, so adding a field means
 * changing both.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIRecipeStep(
    var sort_order: Float? = null,
    var description: String? = null,
    var img: APIImage? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readParcelable<APIImage>(APIImage::class.java.classLoader)
    )

    /**
     * The image is written as a nested Parcelable with flags 0, and a null image is written as
     * null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(sort_order)
        writeValue(description)
        writeParcelable(img, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIRecipeStep> = object : Parcelable.Creator<APIRecipeStep> {
            override fun createFromParcel(source: Parcel): APIRecipeStep =
                APIRecipeStep(source)

            override fun newArray(size: Int): Array<APIRecipeStep?> = arrayOfNulls(size)
        }
    }
}
