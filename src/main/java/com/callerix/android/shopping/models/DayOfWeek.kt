/*
 * Days of the week, each with short and full string resources and its java.util.Calendar day
 * number. The companion reads today's day from Calendar and orders the days by the default
 * locale's first day of the week. isBeforeCurrent compares positions within such an ordering.
 */
package com.callerix.android.shopping.models

import androidx.annotation.StringRes
import com.callerix.android.shopping.R
import java.util.Calendar

enum class DayOfWeek(
    @StringRes val weekShort: Int,
    @StringRes val weekFull: Int,
    val calendarDayOfWeek: Int // 1 sun - 7 sat
) {
    MONDAY(R.string.week_short_mon, R.string.week_mon, 2),
    TUESDAY(R.string.week_short_tue, R.string.week_tue, 3),
    WEDNESDAY(R.string.week_short_wed, R.string.week_wed, 4),
    THURSDAY(R.string.week_short_thr, R.string.week_thr, 5),
    FRIDAY(R.string.week_short_fri, R.string.week_fri, 6),
    SATURDAY(R.string.week_short_sat, R.string.week_sat, 7),
    SUNDAY(R.string.week_short_sun, R.string.week_sun, 1);

    /**
     * The result depends on the order passed in. With the default Monday-first order on a
     * Wednesday, MONDAY and TUESDAY return true and SUNDAY returns false.
     */
    fun isBeforeCurrent(list: Array<DayOfWeek> = values()): Boolean {
        val myIdx = list.indexOfFirst { this == it }
        val today = list.indexOfFirst { currentDayOfWeek == it }
        return myIdx < today
    }

    companion object {
        fun isStartFromMonday(): Boolean {
            val calendar = Calendar.getInstance()
            val firstDayOfWeek = calendar.firstDayOfWeek
            return firstDayOfWeek == Calendar.MONDAY
        }

        val currentDayOfWeek: DayOfWeek get() {
            val calendarDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            // MONDAY is returned only if Calendar gives a number outside 1 to 7.
            return DayOfWeek.values().find { it.calendarDayOfWeek == calendarDayOfWeek } ?: MONDAY
        }

        /**
         * Any first day other than Monday gives the Sunday-first order, including locales whose
         * week starts on another day.
         */
        fun valuesLocalized(): Array<DayOfWeek> = if (isStartFromMonday()) {
            values()
        } else arrayOf(SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY)


    }
}
