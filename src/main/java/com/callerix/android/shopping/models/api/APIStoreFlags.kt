/*
 * Holds five optional store feature flags and carries them through Android Parcels. Each flag is
 * written as one int that is 1 only when the flag is true, and reading rebuilds each flag as 1 ==
 * int, so a null flag comes back as false after a round trip. The Parcel constructor must read in
 * the same order that writeToParcel writes.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APIStoreFlags(
    val is_online: Boolean?,
    val has_pickup: Boolean?,
    val has_delivery: Boolean?,
    val has_navigation: Boolean?,
    val is_compliment_enabled: Boolean?
) : Parcelable {

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<APIStoreFlags> {

        override fun createFromParcel(parcel: Parcel): APIStoreFlags = APIStoreFlags(parcel)

        override fun newArray(size: Int): Array<APIStoreFlags?> = arrayOfNulls(size)

    }

    constructor(source: Parcel) : this(1 == source.readInt(), 1 == source.readInt(), 1 == source.readInt(), 1 == source.readInt(), 1 == source.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (is_online == true) 1 else 0)
        parcel.writeInt(if (has_pickup == true) 1 else 0)
        parcel.writeInt(if (has_delivery == true) 1 else 0)
        parcel.writeInt(if (has_navigation == true) 1 else 0)
        parcel.writeInt(if (is_compliment_enabled == true) 1 else 0)
    }

    override fun describeContents(): Int = 0
}
