/*
 * Achievement model passed between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR hands that constructor
 * to the framework. Identity rests on id alone.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIAchievement(
    var id: Int?,
    var icon: APIIcon?,
    var name: String?,
    var description: String?,
    var achieved: Boolean?,
    var level: Float?
) : Parcelable {
    /**
     * Two achievements are equal when their ids match, whatever their other fields hold; two with
     * null ids are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIAchievement

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return id ?: 0
    }

    /**
     * Each read must match writeToParcel in position and type, so adding a field means changing
     * both places.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readParcelable<APIIcon>(APIIcon::class.java.classLoader),
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Float::class.java.classLoader) as Float?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeParcelable(icon, 0)
        writeValue(name)
        writeValue(description)
        writeValue(achieved)
        writeValue(level)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIAchievement> = object : Parcelable.Creator<APIAchievement> {
            override fun createFromParcel(source: Parcel): APIAchievement = APIAchievement(source)
            override fun newArray(size: Int): Array<APIAchievement?> = arrayOfNulls(size)
        }
    }
}
