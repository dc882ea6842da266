/*
 * Holds a story step's content, a type string plus an optional APIImage, and writes both to a
 * Parcel so the step can be passed between components.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStoriesStepContent(
       var type: String? = null,
       var img: APIImage? = null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStoriesStepContent> = object : Parcelable.Creator<APIStoriesStepContent> {
            override fun createFromParcel(source: Parcel): APIStoriesStepContent = APIStoriesStepContent(source)
            override fun newArray(size: Int): Array<APIStoriesStepContent?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readValue(String::class.java.classLoader) as String?,
            source.readParcelable<APIImage>(APIImage::class.java.classLoader)
    )

    override fun describeContents(): Int = 0

    /**
     * The image is written with writeParcelable, which stores its class name so readParcelable can
     * rebuild it or return null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(type)
        dest.writeParcelable(img, 0)
    }
}
