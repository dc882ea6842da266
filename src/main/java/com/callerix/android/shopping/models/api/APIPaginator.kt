/*
 * Carries page numbers and a total for a paged result through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a Parcel is read back
 * in the order it was written.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIPaginator(
    var per_page: Int = -1,
    var current_page: Int = 1,
    var previous_page: Int?,
    var next_page: Int?,
    var last_page: Int = -1,
    var first_page: Int = -1,
    var total: Int = -1
) :
    Parcelable {

    override fun describeContents() = 0

    /**
     * Each nullable page is written as a flag, then its value only if present. For example,
     * previous_page null and next_page 3 give 0, 1, 3.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(per_page)
        dest.writeInt(current_page)
        if (previous_page != null) {
            dest.writeInt(1)
            dest.writeInt(previous_page!!)
        } else dest.writeInt(0)
        if (next_page != null) {
            dest.writeInt(1)
            dest.writeInt(next_page!!)
        } else dest.writeInt(0)
        dest.writeInt(last_page)
        dest.writeInt(first_page)
        dest.writeInt(total)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIPaginator> = object : Parcelable.Creator<APIPaginator> {
            override fun createFromParcel(source: Parcel): APIPaginator {
                // Kotlin evaluates arguments left to right, so each presence flag is read just
                // before its optional page number.
                return APIPaginator(
                    source.readInt(),
                    source.readInt(),
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
                )
            }

            override fun newArray(size: Int): Array<APIPaginator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
