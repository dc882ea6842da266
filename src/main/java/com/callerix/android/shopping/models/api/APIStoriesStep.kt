/*
 * Holds one step of a stories sequence, made of an optional timeout, content and action, and
 * carries it through Android Parcels. The Parcel constructor reads timeout, content and action in
 * the same order that writeToParcel writes them, and both sides must change together. The timeout
 * goes through writeValue and readValue so that null survives, and the two nested objects use
 * writeParcelable with flags 0.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStoriesStep(
    var timeout: Float? = null,
    var content: APIStoriesStepContent? = null,
    var action: APIStoriesStepAction? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readParcelable<APIStoriesStepContent>(APIStoriesStepContent::class.java.classLoader),
        source.readParcelable<APIStoriesStepAction>(APIStoriesStepAction::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(timeout)
        dest.writeParcelable(content, 0)
        dest.writeParcelable(action, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStoriesStep> =
            object : Parcelable.Creator<APIStoriesStep> {
                override fun createFromParcel(source: Parcel): APIStoriesStep = APIStoriesStep(source)
                override fun newArray(size: Int): Array<APIStoriesStep?> = arrayOfNulls(size)
            }
    }
}
