package com.callerix.android.shopping.extensions

import android.app.DatePickerDialog
import android.content.res.Resources
import android.view.View

import java.util.Calendar
import java.util.Date

/**
 * True when both dates agree in every given Calendar field, e.g. YEAR, MONTH and DAY_OF_MONTH for
 * the same day.
 */
fun equalByFields(first: Date, second: Date, vararg fields: Int): Boolean {
    val c1 = Calendar.getInstance().apply { time = first }
    val c2 = Calendar.getInstance().apply { time = second }
    return fields.all { c1.get(it) == c2.get(it) }
}

/**
 * Moves the calendar to the last day of its current month; the time of day is kept.
 */
fun Calendar.lastDayOfMonth(): Calendar {
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    return this
}

fun Calendar.resetHoursMinsSecondsMilis(): Calendar {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    return this
}

/**
 * Opens the picker on its year list first, by tapping the year header once the dialog shows.
 */
fun DatePickerDialog.withYearsFirst(): DatePickerDialog {
    setOnShowListener {
        val yearHeaderId = Resources.getSystem().getIdentifier("date_picker_header_year", "id", "android")
        if (yearHeaderId != 0) datePicker.findViewById<View>(yearHeaderId)?.performClick()
    }
    return this
}
