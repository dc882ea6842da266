/*
 * Holds optional details for a free-text entry, such as a note, product id, color, image and
 * category order. It can be passed between Android components as a Parcelable. Equality compares
 * all five fields, and the hash uses the same five, so equal instances always hash alike. Writing
 * and reading the parcel must keep one fixed field order.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIFreeTextMeta(
        var note: String?,
        var product_id: Int?,
        var color: String?,
        var img: APIImage?,
        var category_order: Float?
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val meta = other as APIFreeTextMeta
        // The img comparison relies on APIImage's own equals.
        return note == meta.note && product_id == meta.product_id && color == meta.color
                && img == meta.img && category_order == meta.category_order
    }

    // Plain sum of the field hashes
    override fun hashCode(): Int {
        // Null fields add 0, so an instance with every field null hashes to 0.
        var result = note?.hashCode() ?: 0
        result += product_id?.hashCode() ?: 0
        result += color?.hashCode() ?: 0
        result += img?.hashCode() ?: 0
        result += category_order?.hashCode() ?: 0
        return result
    }

    /**
     * The reads follow writeToParcel's order: note, product_id, color, img, category_order.
     * Changing the order on one side only would put values into the wrong fields or fail the
     * casts.
     */
    constructor(source: Parcel) : this(
            source.readValue(String::class.java.classLoader) as String?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(String::class.java.classLoader) as String?,
            source.readParcelable<APIImage>(APIImage::class.java.classLoader),
            source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(note)
        writeValue(product_id)
        writeValue(color)
        writeParcelable(img, 0)
        writeValue(category_order)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIFreeTextMeta> = object : Parcelable.Creator<APIFreeTextMeta> {
            override fun createFromParcel(source: Parcel): APIFreeTextMeta = APIFreeTextMeta(source)
            override fun newArray(size: Int): Array<APIFreeTextMeta?> = arrayOfNulls(size)
        }
    }
}
