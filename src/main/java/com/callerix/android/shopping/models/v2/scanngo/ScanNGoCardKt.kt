/*
 * Turns a JSON card object into a ScanNGoCard, or null when the id or expiry is unusable. The
 * expiry is resolved to midnight on the first day of its month.
 */
@file:JvmName("ScanNGoCardKt")

package com.callerix.android.shopping.models.v2.scanngo

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.extensions.resetHoursMinsSecondsMilis

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun JsonObject.toScanNGoCard(): ScanNGoCard? {
    val idCard = getAsStringSafe("binding_id")
    val pan = getAsStringSafe("pan")
    // expiry_date is a number of the form YYYYMM
    val expireDate = getAsStringSafe("expiry_date")?.toIntOrNull()
    // A null or blank binding_id, or a missing or non-numeric expiry_date, yields null.
    val isValid = (idCard != null && idCard.isNotBlank() && expireDate != null)
    return if (isValid) {
        val year = expireDate!! / 100
        // Calendar months are zero-based, so a trailing 07 gives month index 6.
        val month = (expireDate % 100) - 1
        val cal = Calendar.getInstance()
        cal.resetHoursMinsSecondsMilis()
        // The day is set to 1 before the month. This avoids rollover when today's day number does
        // not exist in the target month.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.YEAR, year)

        ScanNGoCard(
            idCard!!,
            pan ?: "",
            Date(cal.timeInMillis),
            expiresToStr = SimpleDateFormat("MM / yyyy").format(Date(cal.timeInMillis))
        )
    } else null
}
