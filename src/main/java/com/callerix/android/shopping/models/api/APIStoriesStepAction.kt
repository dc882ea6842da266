/*
 * Holds one action of a story step: a type, text, url and nested data. It can be passed between
 * Android components through a Parcel. CREATOR rebuilds an instance with the Parcel constructor,
 * which must read the fields in exactly the order writeToParcel writes them.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStoriesStepAction(
        var type: String? = null,
        var text: String? = null,
        var url: String? = null,
        var data: APIStoriesStepActionData?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStoriesStepAction> = object : Parcelable.Creator<APIStoriesStepAction> {
            override fun createFromParcel(source: Parcel): APIStoriesStepAction = APIStoriesStepAction(source)
            override fun newArray(size: Int): Array<APIStoriesStepAction?> = arrayOfNulls(size)
        }
    }

    /**
     * Type, text and url are read as tagged values, so nulls survive the round trip. Data comes
     * back as null when null was written.
     */
    constructor(source: Parcel) : this(
            source.readValue(String::class.java.classLoader) as String?,
            source.readValue(String::class.java.classLoader) as String?,
            source.readValue(String::class.java.classLoader) as String?,
            source.readParcelable<APIStoriesStepActionData>(APIStoriesStepActionData::class.java.classLoader)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(type)
        dest.writeValue(text)
        dest.writeValue(url)
        dest.writeParcelable(data, 0)
    }
}
