/*
 * Describes a partner banner with images, story steps, a read flag and a timeout, and moves it
 * through an Android Parcel. The Parcel constructor reads the fields in the order writeToParcel
 * writes them, and CREATOR delegates to that constructor. Hashing follows id when one is set.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIPartnerBanner(
    var id: Int? = null,
    var title: String? = null,
    var url: String? = null,
    var img: APIImage? = null,
    var img_story: APIImage? = null,
    var description: String? = null,
    var collections: MutableList<String>? = null,
    var steps: MutableList<APIStoriesStep>? = null,
    var is_read: Boolean? = false,
    var timeout: Float? = null
) : Parcelable {
    /**
     * readValue pairs with writeValue, whose type tag lets each boxed field come back as null when
     * it was written as null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readValue(String::class.java.classLoader) as String?,
        source.createStringArrayList(),
        source.createTypedArrayList(APIStoriesStep.CREATOR),
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun describeContents() = 0

    override fun hashCode(): Int {
        // With id 42 the hash is 42. With no id it falls back to the identity hash from Any.
        return this.id ?: super.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeValue(title)
        writeValue(url)
        writeParcelable(img, 0)
        writeParcelable(img_story, 0)
        writeValue(description)
        // The string and step lists are read back by the matching calls createStringArrayList and
        // createTypedArrayList with APIStoriesStep.CREATOR.
        writeStringList(collections)
        writeTypedList(steps)
        writeValue(is_read)
        writeValue(timeout)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIPartnerBanner> = object : Parcelable.Creator<APIPartnerBanner> {
            override fun createFromParcel(source: Parcel): APIPartnerBanner = APIPartnerBanner(source)
            override fun newArray(size: Int): Array<APIPartnerBanner?> = arrayOfNulls(size)
        }
    }
}
