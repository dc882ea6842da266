package com.callerix.android.shopping.models.api

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

// Health

// Parcelable

@SuppressLint("ParcelCreator")
@Parcelize
data class APIHealthEnergy(
        var prot: APIHealthEnergyValue?,
        var fat: APIHealthEnergyValue?,
        var carb: APIHealthEnergyValue?
) : Parcelable
