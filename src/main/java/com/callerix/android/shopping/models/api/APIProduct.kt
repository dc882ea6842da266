/*
 * Describes a product and writes it to a parcel field by field. The secondary constructor reads
 * the parcel in the same order writeToParcel writes it, and CREATOR goes through that constructor.
 * Equality and hashing depend on id alone.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIProduct(
    var id: Int,
    var category_id: Int,
    var name: String,
    var color: String?,
    var measure_unit: String,
    var measure_step: Float,
    var img: APIImage?,
    var created_at: Double,
    var updated_at: Double?,
    var factor: Float?
) : Parcelable {
    /**
     * A null name or measure_unit read back becomes an empty string; updated_at and factor came
     * from writeValue, whose type tag lets readValue return null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString()?:"",
        source.readString(),
        source.readString()?:"",
        source.readFloat(),
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readDouble(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun describeContents()= 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(category_id)
        writeString(name)
        writeString(color)
        writeString(measure_unit)
        writeFloat(measure_step)
        writeParcelable(img, 0)
        writeDouble(created_at)
        writeValue(updated_at)
        writeValue(factor)
    }

    // Products are identified by id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIProduct

        if (id != other.id) return false

        return true
    }

    /**
     * Returning id keeps hashCode consistent with equals; two products with id 5 but different
     * names count as equal, so a HashSet keeps only the first one added.
     */
    override fun hashCode(): Int {
        return id
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIProduct> = object : Parcelable.Creator<APIProduct> {
            override fun createFromParcel(source: Parcel) = APIProduct(source)
            override fun newArray(size: Int) = arrayOfNulls<APIProduct>(size)
        }

    }

}
