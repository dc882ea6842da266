/*
 * Holds string keys for the current, next, previous, minimum and maximum periods and turns each
 * into a MonthlyRange on demand. Every range property parses its string again on each access
 * through range, and it yields null when the key is null or cannot be parsed. Only the six strings
 * are parcelled, so the ranges are rebuilt after unparcelling.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

import com.callerix.android.shopping.models.MonthlyRange
import com.callerix.android.shopping.models.spitYYYYmm

class APIIterator(
    var curr_name: String?,
    var next: String?,
    var curr: String?,
    var prev: String?,
    var min: String?,
    var max: String?
) : Parcelable {

    val rangeCurr : MonthlyRange?
        get() = curr?.let { range(it) }

    val rangeNext : MonthlyRange?
        get() = next?.let { range(it) }

    val rangePrev : MonthlyRange?
        get() = prev?.let { range(it) }

    val rangeMin : MonthlyRange?
        get() = min?.let { range(it) }
    val rangeMax : MonthlyRange?
        get() = max?.let { range(it) }

    /**
     * Accepts the key only when spitYYYYmm returns neither component as -1. It then passes the
     * original string and both numbers to MonthlyRange.
     */
    private fun range(range: String) : MonthlyRange? {
        val yearmonth = range.spitYYYYmm()
        if (yearmonth.first != -1 && yearmonth.second != -1)
            return MonthlyRange(range, yearmonth.first, yearmonth.second)
        return null
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(curr_name)
        writeString(next)
        writeString(curr)
        writeString(prev)
        writeString(min)
        writeString(max)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIIterator> = Creator()
    }

    /**
     * createFromParcel uses named arguments but still must read in the write order: curr_name,
     * next, curr, prev, min, max.
     */
    class Creator : Parcelable.Creator<APIIterator> {
        override fun createFromParcel(source: Parcel): APIIterator = APIIterator(
            curr_name = source.readString(),
            next = source.readString(),
            curr = source.readString(),
            prev = source.readString(),
            min = source.readString(),
            max = source.readString()
        )

        override fun newArray(size: Int): Array<APIIterator?> = arrayOfNulls(size)
    }
}
