/*
 * Represents one calendar month as a range keyed by a year-month dateId, with a display name and
 * the month's start and end instants. Equality and hashing use only dateId. For that reason,
 * instance zero-pads the month, so month 3 gives an id ending in -03 and month 11 one ending in
 * -11. Parcelling round-trips dateId, year and month in that order.
 */
package com.callerix.android.shopping.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.callerix.android.shopping.extensions.lastDayOfMonth

import java.util.Calendar
import java.util.Date

@SuppressLint("ParcelCreator")
data class MonthlyRange(
    override val dateId: String,
    val year: Int,
    val month: Int

) : BaseRange, Parcelable {

    /**
     * Evaluated once at construction against the current clock. month is a 1-based index into
     * AppMonth.values(), so month 0 throws. The year is appended only when it differs from the
     * current year.
     */
    override val periodName = with(java.util.Calendar.getInstance()) {

        val monthName = AppMonth.values()[month - 1].ruName
        if (get(Calendar.YEAR) != year) "$monthName $year" else monthName
    }

    /**
     * Midnight at the start of the first day, in the default time zone, built lazily on first
     * access.
     */
    val firstDateOfMonth by lazy {
        with(java.util.Calendar.getInstance()) {
            set(year, month - 1, 1, 0, 0, 0)
            Date(timeInMillis)
        }
    }

    /**
     * HOUR_OF_DAY 24 on the lenient calendar rolls to midnight of the following day, so the result
     * is the instant just after whichever day lastDayOfMonth leaves the calendar on.
     */
    val lastDateOfMonth by lazy {
        with(java.util.Calendar.getInstance()) {
            set(year, month - 1, 1)

            lastDayOfMonth()

            set(Calendar.HOUR_OF_DAY, 24)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            Date(timeInMillis)
        }
    }

    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(dateId)
            writeInt(year)
            writeInt(month)
        }
    }

    /**
     * Two ranges with equal ids but different year or month still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MonthlyRange

        if (dateId != other.dateId) return false

        return true
    }

    override fun hashCode(): Int {
        return dateId.hashCode()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MonthlyRange> = object : Parcelable.Creator<MonthlyRange> {
            override fun createFromParcel(source: Parcel): MonthlyRange = MonthlyRange(source)
            override fun newArray(size: Int): Array<MonthlyRange?> = arrayOfNulls(size)
        }

        fun instance(year: Int, month: Int) = MonthlyRange(
            dateId = "$year-${(if (month < 10) "0$month" else "$month")}",
            year = year,
            month = month
        )


    }

}
