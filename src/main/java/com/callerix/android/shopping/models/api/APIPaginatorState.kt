/*
 * Holds the same paging fields as APIPaginator plus the longs first_index and last_index, and
 * carries them through an Android Parcel. Nullable previous and next pages are written as a 0 or 1
 * flag, followed by the value only when the flag is 1. createFromParcel must read in exactly the
 * order writeToParcel writes, because a Parcel is sequential.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIPaginatorState(
    var per_page: Int = -1,
    var current_page: Int = 1,
    var previous_page: Int?,
    var next_page: Int?,
    var last_page: Int = -1,
    var first_page: Int = -1,
    var total: Int = -1,
    var first_index: Long,
    var last_index: Long
) :
    Parcelable {

    override fun describeContents() = 0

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
        // The two index longs come last. APIPaginatorIndexed reads this whole block inline, right
        // after its own presence flag.
        dest.writeLong(first_index)
        dest.writeLong(last_index)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIPaginatorState> = object : Parcelable.Creator<APIPaginatorState> {
            override fun createFromParcel(source: Parcel): APIPaginatorState {
                // Arguments evaluate left to right, so each flag is read before its optional page
                // number.
                return APIPaginatorState(
                    source.readInt(),
                    source.readInt(),
                    if (source.readInt() != 0) source.readInt() else null,
                    if (source.readInt() != 0) source.readInt() else null,
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readLong(),
                    source.readLong()
                )
            }

            override fun newArray(size: Int): Array<APIPaginatorState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
