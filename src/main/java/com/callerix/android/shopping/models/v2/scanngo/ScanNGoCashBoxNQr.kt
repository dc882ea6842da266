/*
 * Pairs a cashbox uuid and number with an optional QR bitmap result, with identity based on uuid
 * alone.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.graphics.Bitmap

import com.callerix.android.shopping.models.v2.common.AppResult

data class ScanNGoCashBoxNQr(
    val uuid: String,
    val cashbox: Int,
    val qr: AppResult<Bitmap>? = null
) {
    /**
     * Equality and hashing use only uuid, so two instances with different cashbox or qr values
     * still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ScanNGoCashBoxNQr
        return uuid == other.uuid
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
