package com.callerix.android.shopping.models.api

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

// Health

// Parcelable

@SuppressLint("ParcelCreator")
@Parcelize
data class APIHealth(
        var energy: APIHealthEnergy?,
        val indicators: List<APIHealthIndicator>?,
        val iterator: APIIterator? = null
) : Parcelable
