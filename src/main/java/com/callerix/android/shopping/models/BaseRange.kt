/*
 * Parcelable range whose displayName falls back to dateId when periodName is null.
 */
package com.callerix.android.shopping.models

import android.os.Parcelable

interface BaseRange : Parcelable {

    val periodName: String?
    val dateId: String
    val displayName: String
        get() = periodName ?: dateId

}
