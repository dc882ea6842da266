/*
 * Parcelable recipe category with id, image, title and total. The Parcel constructor must read
 * fields in the same order that writeToParcel writes them. Equality and hashing use only id, so
 * categories sharing an id count as the same in sets and maps even when their other fields differ.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIRecipeCategory(
    var id: Int? = null,
    var img: APIImage? = null,
    var title: String? = null,
    var total: Int? = null
) : Parcelable {
    /**
     * Reads in write order: id, img, title, total. readValue with a cast returns null for values
     * written as null.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readParcelable<APIImage>(APIImage::class.java.classLoader),
            source.readValue(String::class.java.classLoader) as String?,
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeParcelable(img, 0)
        writeValue(title)
        writeValue(total)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as APIRecipeCategory

        return id == other.id
    }

    /**
     * A null id hashes to 0, which fits equals, since two categories with null ids compare as
     * equal.
     */
    override fun hashCode(): Int {
        return id ?: 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIRecipeCategory> = object : Parcelable.Creator<APIRecipeCategory> {
            override fun createFromParcel(source: Parcel): APIRecipeCategory = APIRecipeCategory(source)
            override fun newArray(size: Int): Array<APIRecipeCategory?> = arrayOfNulls(size)
        }
    }
}
