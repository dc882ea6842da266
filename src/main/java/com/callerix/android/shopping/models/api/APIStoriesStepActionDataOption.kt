/*
 * Describes one poll option with an id, a text value and a selected flag, flattened into a Parcel
 * as three tagged values.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStoriesStepActionDataOption(
        var id: Int?,
        var value: String?,
        var selected: Boolean?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStoriesStepActionDataOption> = object : Parcelable.Creator<APIStoriesStepActionDataOption> {
            override fun createFromParcel(source: Parcel): APIStoriesStepActionDataOption = APIStoriesStepActionDataOption(source)
            override fun newArray(size: Int): Array<APIStoriesStepActionDataOption?> = arrayOfNulls(size)
        }
    }

    /**
     * Each field is read with readValue, whose type tag lets a null id, value or selected flag
     * round-trip. The read order of id, value and selected must stay in step with writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(String::class.java.classLoader) as String?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(value)
        dest.writeValue(selected)
    }
}
