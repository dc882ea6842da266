/*
 * Carries an energy value as two optional floats, fact and norm, so it can be passed through a
 * Parcel. Each float is written as an int flag, 1 followed by the float when present or 0 alone
 * when null. The creator reads them back in the same order: fact first, then norm.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APIHealthEnergyValue(var fact: Float?, val norm: Float?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // fact is a var, so this null check does not smart-cast it, and the write below needs !!.
        if (fact != null) {
            parcel.writeInt(1)
            parcel.writeFloat(fact!!)
        } else
            parcel.writeInt(0)
        if (norm != null) {
            parcel.writeInt(1)
            parcel.writeFloat(norm)
        } else
            parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<APIHealthEnergyValue> {
            override fun createFromParcel(parcel: Parcel): APIHealthEnergyValue {
                val hasFact = parcel.readInt()
                val fact: Float? = if (hasFact != 0) parcel.readFloat() else null
                val hasNorm = parcel.readInt()
                val norm: Float? = if (hasNorm != 0) parcel.readFloat() else null
                return APIHealthEnergyValue(fact, norm)
            }

            override fun newArray(size: Int): Array<APIHealthEnergyValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
