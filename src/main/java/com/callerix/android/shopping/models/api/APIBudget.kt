package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Amount spent this month, the economy on it, and the amount of last month.
 */
class APIBudget(
    var amount: Float?,
    var economy: Float?,
    var amount_lm: Float?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(amount)
        writeValue(economy)
        writeValue(amount_lm)
    }

    override fun describeContents() = 0

    /**
     * Reads in the writeToParcel order; writeValue keeps nulls.
     */
    constructor(source: Parcel) : this(
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIBudget> = object : Parcelable.Creator<APIBudget> {
            override fun createFromParcel(source: Parcel): APIBudget = APIBudget(source)
            override fun newArray(size: Int): Array<APIBudget?> = arrayOfNulls(size)
        }
    }
}
