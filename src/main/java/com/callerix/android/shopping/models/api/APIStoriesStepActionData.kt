/*
 * Holds a poll id and its list of options for a story action and makes them parcelable, nesting
 * each option through its own CREATOR.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStoriesStepActionData(
        var poll_id: Int?,
        var options: List<APIStoriesStepActionDataOption>? = null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStoriesStepActionData> = object : Parcelable.Creator<APIStoriesStepActionData> {
            override fun createFromParcel(source: Parcel): APIStoriesStepActionData = APIStoriesStepActionData(source)
            override fun newArray(size: Int): Array<APIStoriesStepActionData?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order as writeToParcel: the boxed poll_id first, then the typed list,
     * which reads back as null when a null list was written.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.createTypedArrayList(APIStoriesStepActionDataOption.CREATOR)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(poll_id)
        dest.writeTypedList(options)
    }
}
