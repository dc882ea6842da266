/*
 * Holds boolean markers for an item and parcels them. writeToParcel boxes each value with
 * writeValue, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order. Only is_compliment_disabled may be null.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIItemFlags(
        var own: Boolean = false,
        var popular: Boolean = false,
        var new: Boolean = false,
        var personal: Boolean = false,
        var is_compliment_disabled: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue tags each entry with its type, so the field order here must match the reads below
     * exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(this.own)
        dest.writeValue(this.popular)
        dest.writeValue(this.new)
        dest.writeValue(this.personal)
        dest.writeValue(this.is_compliment_disabled)
    }

    /**
     * The first four values are cast with a plain as Boolean, which needs non-null entries. The
     * last uses as?, so a stored null, or any non-Boolean value, becomes null.
     */
    constructor(source: Parcel) : this(
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemFlags> = object : Parcelable.Creator<APIItemFlags> {
            override fun createFromParcel(source: Parcel): APIItemFlags = APIItemFlags(source)
            override fun newArray(size: Int): Array<APIItemFlags?> = arrayOfNulls(size)
        }

    }
}
