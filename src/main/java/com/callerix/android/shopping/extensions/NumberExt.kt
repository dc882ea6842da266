/*
 * Formats numbers and timestamps for display. It rounds and trims floats, counts packs by fives,
 * rescales kg and l into smaller units, picks Russian plural forms and renders day, hour and
 * minute differences. Timestamps are Long milliseconds and convert to and from a seconds-based
 * Double. Date patterns and expiry texts come from string resources through the given Context, and
 * getPacks picks its word through pluralForm.
 */
package com.callerix.android.shopping.extensions

import android.content.Context
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.round
import kotlin.math.truncate

/**
 * Math.round rounds half up after scaling, e.g. 2.345 becomes 23.45, then 23, then 2.3.
 */
fun Float.roundTo0p1(): Float = (Math.round(this * 10F).toFloat()) / 10F

fun Float.clean(): String {
    // Whole values drop the fraction, so 3.0 gives "3" while 3.5 gives "3.5".
    return if (this - truncate(this) == 0F) {
        toInt().toString()
    } else {
        toString()
    }
}

fun Float.roundTo0p01(): Float = (Math.round(this * 100F).toFloat()) / 100F

fun Float.roundTo0p001(): Float = (Math.round(this * 1000F).toFloat()) / 1000F

fun Float.formatToTousands(): String {
    val intValue = this.toInt()
    // Negative non-whole values fail both thresholds and use "%.3f"; format uses the default
    // locale, e.g. 0.05 gives "0.05".
    return if (Math.abs(intValue - this) < 0.0001) {
        intValue.toString()
    } else {
        val format = if (this >= 0.1F) "%.1f" else if (this >= 0.01F) "%.2f" else "%.3f"
        format.format(this)
    }
}

fun Float.getPacks(): String {
    // kotlin.math.round rounds ties to even, e.g. 12F gives 2.4 and 2 packs; 2F gives 0 but
    // becomes 1 because it is at least 0.01.
    var d = round(this / 5F).toInt()
    if (d <= 0 && this >= 0.01F) {
        d = 1
    }
    return " $d ${pluralForm(d, "пакет", "пакета", "пакетов")}"
}

fun Float.getPacksNumber(): String {
    var d = round(this / 5F).toInt()
    if (d <= 0 && this >= 0.01F) {
        d = 1
    }
    return "$d"
}

fun Float.quantityStyle(inputUnit: String): String {
    var multiplier = 1F
    var unit = inputUnit
    // 0.25 кг becomes 250 г and 0.0005 кг becomes 500 мг; DecimalFormat applies default-locale
    // grouping.
    if (unit == "кг" && this >= 0.001 && this < 1) {
        unit = "г"
        multiplier = 1000F
    } else if (unit == "кг" && this > 0 && this < 0.001) {
        unit = "мг"
        multiplier = 1000000F
    } else if (unit == "л" && this > 0 && this < 1) {
        unit = "мл"
        multiplier = 1000F
    }

    val formatter = DecimalFormat()
    formatter.isDecimalSeparatorAlwaysShown = false
    return "${formatter.format(this * multiplier)} $unit"
}

/**
 * Seconds to milliseconds, truncating any fraction below one millisecond.
 */
fun Double.fromVioletTime()=(this*1000).toLong()

fun Long.toVioletTime()=this/1000.0

const val ONE_DAY=60*60*1000*24
const val ONE_HR=60*60*1000
private const val oneMin=60 * 1000

/**
 * Counts epoch-aligned day buckets, not 24-hour spans, so 23:00 to 01:00 across a bucket edge
 * gives 1.
 */
fun Long.getDaysTo(to: Long)=to/ONE_DAY - this/ONE_DAY

fun Long.rusDate(context: Context): String {
    val d = SimpleDateFormat(context.getString(com.callerix.android.shopping.R.string.pattern_rus_date))
    val cal = Calendar.getInstance()
    cal.timeInMillis = this
    return d.format(cal.time)
}

fun Long.rusDateMonthWord(context: Context): String {
    val d = SimpleDateFormat(context.getString(com.callerix.android.shopping.R.string.pattern_rus_date_month_word))
    val cal = Calendar.getInstance()
    cal.timeInMillis = this
    return d.format(cal.time)
}


fun Context.pluralForm(number: Int, form1: Int, form2: Int, form3: Int): String {
    val f1 = getString(form1)
    val f2 = getString(form2)
    val f3 = getString(form3)
    return pluralForm(number, f1, f2, f3)
}

fun pluralForm(number: Int, form1: String, form2: String, form3: String): String {
    // 21 gives form1, 3 gives form2, 112 gives form3 because 12 falls in 11..19.
    val n = Math.abs(number) % 100
    val n1 = n % 10
    return if (n in 11..19)
        form3
    else if (n1 in 2..4)
        form2
    else if (n1 == 1)
        form1
    else
        form3
}



fun Long.diffBetween(context: Context, another: Long):String{
    // Argument order does not matter; a gap of 26h30m gives days 1 and hrs 2, while under a day
    // minutes are shown.
    val a=Math.min(this, another)
    val b=Math.max(this, another)
    val diff = b- a
    val days = diff / (ONE_DAY)
    val remainMillis = diff - days * (ONE_DAY)
    val hrs = remainMillis/ONE_HR
    if (days != 0L){
        return context.getString(com.callerix.android.shopping.R.string.pattern_expire_in_d_h, days, hrs)
    } else {
        val minutes=(remainMillis - hrs * ONE_HR)/oneMin
        return context.getString(com.callerix.android.shopping.R.string.pattern_expire_in_h_m, hrs, minutes)
    }
}

fun angleDegreeBetweenPoints(x1:Float, y1:Float,
                             x2:Float, y2:Float): Double {
    // Absolute differences keep the angle within 0 to 90 degrees.
    return Math.toDegrees(Math.atan2(Math.abs(y2 - y1).toDouble(),
            Math.abs(x2 - x1).toDouble()))
}
