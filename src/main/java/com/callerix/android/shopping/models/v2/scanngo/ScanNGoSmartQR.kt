/*
 * Carries eight nullable strings and is Parcelable via @Parcelize, so it can travel in Android
 * bundles.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScanNGoSmartQR(
    val b: String?,
    val d: String?,
    val n: String?,

    val p: String?,
    val s: String?,
    val t: String?,
    val e: String?,
    val x: String?
) : Parcelable
