/*
 * Date interval that computes a text id and a readable period name once, at construction. Equality
 * and hashing use only the id, which keeps year, month and day and drops the time of day.
 * Parcelling writes only start and end, and reading them back runs init again to rebuild the id
 * and name. The companion also splits an id string back into its start and end parts.
 */
package com.callerix.android.shopping.models

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.extensions.equalByFields
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

data class DateRange(
    val start: Date,
    val end: Date
) : BaseRange, Parcelable {

    /**
     * Reads start and then end, the same order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as Date,
        source.readSerializable() as Date
    )

    /**
     * Set in init, but being a var it can be replaced later, and BaseRange.displayName then shows
     * the new value.
     */
    override var periodName: String? = null
    override val dateId: String

    init {

        // One formatter serves both helpers; each one applies its own pattern before formatting,
        // so they can run in either order.
        val simpleDateFormat = SimpleDateFormat()

        dateId = createId(start, end, simpleDateFormat)

        periodName = createPeriodName(start, end, simpleDateFormat)

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DateRange
        // Ranges whose start and end fall on the same days are equal even if their times differ,
        // and hashCode agrees because it also uses only dateId.
        return dateId == other.dateId
    }

    override fun hashCode() = dateId.hashCode()

    companion object {

        private const val DATE_ID_PATTERN = "yyyy-MM-dd"
        private const val DATE_DISPLY_PATTERN = "dd MMM yyyy"
        const val ID_SEPARATOR = "_##_"

        // Any string that contains the separator counts as an id.
        fun isDateId(string: String) = string.contains(ID_SEPARATOR)

        fun getRange(string: String): Pair<String, String>? {
            if (!isDateId(string)) return null
            // Only the first two parts are returned; anything after a second separator is ignored,
            // and a string with only one part gives null.
            val split = string.split(ID_SEPARATOR)
            val start = split.getOrNull(0)
            val end = split.getOrNull(1)
            if (start == null || end == null) return null
            return start to end
        }

        fun formatForId(date: Date, formatter: SimpleDateFormat): String {
            formatter.applyPattern(DATE_ID_PATTERN)
            return formatter.format(date)
        }

        fun createId(start: Date, end: Date, formatter: SimpleDateFormat): String {
            formatter.applyPattern(DATE_ID_PATTERN)
            // An id is start and end, each in the yyyy-MM-dd pattern, joined by ID_SEPARATOR.
            return formatter.format(start) + ID_SEPARATOR + formatter.format(end)
        }

        fun createPeriodName(start: Date, end: Date, formatter: SimpleDateFormat): String {
            formatter.applyPattern(DATE_DISPLY_PATTERN)
            // A single date is shown when equalByFields reports that start and end match on year,
            // month and day; otherwise the name is "start - end".
            return if (!equalByFields(start, end, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH)) {
                formatter.format(start) + " - " + formatter.format(end)
            } else {
                formatter.format(start)
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<DateRange> = object : Parcelable.Creator<DateRange> {
            override fun createFromParcel(source: Parcel): DateRange = DateRange(source)
            override fun newArray(size: Int): Array<DateRange?> = arrayOfNulls(size)
        }

    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(start)
        writeSerializable(end)
    }
}
