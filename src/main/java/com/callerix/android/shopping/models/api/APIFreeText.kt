/*
 * Models a free-text shopping entry that can travel between Android components as a Parcelable.
 * Identity rests on the uuid alone, which defaults to a fresh random value for each new instance.
 * Serialization writes uuid, text and meta in that order, and the parcel constructor reads them
 * back in the same order through the CREATOR.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

class APIFreeText(
        var uuid: String? = UUID.randomUUID().toString(),
        var text: String?,
        var meta: APIFreeTextMeta?
) : Parcelable {
    /**
     * Text and meta are ignored, so an edited copy with the same uuid still counts as equal, and
     * two instances whose uuids are both null are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val freeText = other as APIFreeText
        return uuid == freeText.uuid
    }

    override fun hashCode(): Int {
        return uuid?.hashCode() ?: 0
    }

    /**
     * This passes the uuid read from the parcel, so no new random uuid is made, and a null uuid
     * stays null.
     */
    constructor(source: Parcel) : this(
            source.readValue(String::class.java.classLoader) as String?,
            source.readValue(String::class.java.classLoader) as String?,
            source.readParcelable<APIFreeTextMeta>(APIFreeTextMeta::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(uuid)
        writeValue(text)
        writeParcelable(meta, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIFreeText> = object : Parcelable.Creator<APIFreeText> {
            override fun createFromParcel(source: Parcel): APIFreeText = APIFreeText(source)
            override fun newArray(size: Int): Array<APIFreeText?> = arrayOfNulls(size)
        }
    }
}
