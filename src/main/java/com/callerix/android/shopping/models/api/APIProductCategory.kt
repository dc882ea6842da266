/*
 * Describes a product category with an optional parent, artwork, budget and sort keys, and writes
 * it to a parcel in a fixed order that the Parcel constructor mirrors. parseColor turns the stored
 * hex text into an Android color int. For "FF0000" it passes "#FF0000", and for "" it passes
 * "#FFFFFF". Color.parseColor throws IllegalArgumentException for text it cannot parse. Equality
 * and hashing rest on id.
 */
package com.callerix.android.shopping.models.api

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class it still gets generated copy, toString and componentN, but the explicit equals
 * and hashCode below replace the generated ones.
 */
data class APIProductCategory(
    var id: Int,
    var parent_id: Int?,
    var name: String,
    var color: String,
    var img: APIImage?,
    var icon: APIIcon?,
    var created_at: Double,
    var updated_at: Double?,
    var products: String?,
    var budget: APIBudget?,
    var sort_order: Float?,
    var parent_sort_order: Float?
) : Parcelable {
    /**
     * Reads must follow writeToParcel exactly; name and color fall back to empty strings if read
     * as null, and products is read through readValue to match writeValue.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()?:"",
        source.readString()?:"",
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readParcelable<APIIcon>(APIIcon::class.java.classLoader),
        source.readDouble(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readParcelable<APIBudget>(APIBudget::class.java.classLoader),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?
    )

    // Falls back to white when no color is set; adds the leading '#' if missing
    fun parseColor() = Color.parseColor( if (color.isNullOrEmpty()) "#FFFFFF" else if(color[0] == '#') color else ("#" + color))

    // Categories are identified by id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIProductCategory

        if (id != other.id) return false

        return true
    }

    /**
     * hashCode returns id, so categories that are equal by id land in the same hash bucket.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeValue(parent_id)
        writeString(name)
        writeString(color)
        writeParcelable(img, 0)
        writeParcelable(icon, 0)
        writeDouble(created_at)
        writeValue(updated_at)
        writeValue(products)
        writeParcelable(budget, 0)
        writeValue(sort_order)
        writeValue(parent_sort_order)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIProductCategory> = object : Parcelable.Creator<APIProductCategory> {
            override fun createFromParcel(source: Parcel) = APIProductCategory(source)
            override fun newArray(size: Int) = arrayOfNulls<APIProductCategory>(size)
        }
    }
}
