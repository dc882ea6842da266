/*
 * Carries the registration data collected on the screen so it can be passed between Android
 * components as a Parcelable.
 */
package com.callerix.android.shopping.uicases.register

import android.os.Parcel
import android.os.Parcelable

import com.callerix.android.shopping.models.Gender

data class RegisterOutput (val phone:String, val firstName:String, val lastName:String,
                           val birthDate:String, val gender: Gender, val cityId: Int) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. A null string becomes empty,
     * and gender is rebuilt from its ordinal, so reordering the Gender constants breaks parcels
     * that were already written.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        Gender.values()[source.readInt()],
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(phone)
        writeString(firstName)
        writeString(lastName)
        writeString(birthDate)
        writeInt(gender.ordinal)
        writeInt(cityId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegisterOutput> = object : Parcelable.Creator<RegisterOutput> {
            override fun createFromParcel(source: Parcel): RegisterOutput = RegisterOutput(source)
            override fun newArray(size: Int): Array<RegisterOutput?> = arrayOfNulls(size)
        }
    }
}
