/*
 * Stores and fetches one APIEnergyV2Data in a Bundle under a fixed key; putEnergyV2 returns the
 * same Bundle for chaining.
 */
package com.callerix.android.shopping.models.api

import android.os.Bundle

private const val KEY = "extra_key_calories_v2"

fun APIEnergyV2Data.toBundle(): Bundle {
    return Bundle().putEnergyV2(this)
}

fun Bundle.getEnergyV2(): APIEnergyV2Data? {
    return this.getParcelable(KEY)
}

fun Bundle.putEnergyV2(item: APIEnergyV2Data): Bundle {
    this.putParcelable(KEY, item)
    return this
}
