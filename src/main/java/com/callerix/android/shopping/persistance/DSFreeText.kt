/*
 * Holds a text entry with its type, two float values and optional metadata, and writes it to and
 * reads it from a Parcel field by field. The Parcel constructor must read the fields in the same
 * order that writeToParcel writes them: id, type, text, sortOrder, factor, meta.
 */
package com.callerix.android.shopping.persistance

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.models.api.APIFreeTextMeta

data class DSFreeText(
        var id: Int,
        var type: FreeTextType,
        var text: String,
        var sortOrder: Float,
        var factor: Float,
        var meta: APIFreeTextMeta?
) : Parcelable
{
    // Entries are identified by id only
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DSFreeText

        // For example, two entries with id 5 but different text are equal and have the same hash
        // code, so a HashSet keeps only one of them.
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    // The type is read back as PRODUCT only when the stored int is 1; every other value becomes
    // SIMPLE. A null string read back becomes "".
    constructor(source: Parcel) : this(
            source.readInt(),
            if (source.readInt() == 1) FreeTextType.PRODUCT else FreeTextType.SIMPLE,
            source.readString() ?: "",
            source.readFloat(),
            source.readFloat(),
            source.readParcelable<APIFreeTextMeta>(APIFreeTextMeta::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeInt(id)
        dest.writeInt(type.value)
        dest.writeString(text)
        dest.writeFloat(sortOrder)
        dest.writeFloat(factor)
        // meta may be null; writeParcelable then writes a null marker, which readParcelable turns
        // back into null.
        dest.writeParcelable(meta, 0)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<DSFreeText> = object : Parcelable.Creator<DSFreeText>
        {
            override fun createFromParcel(source: Parcel): DSFreeText = DSFreeText(source)
            override fun newArray(size: Int): Array<DSFreeText?> = arrayOfNulls(size)
        }
    }
}
