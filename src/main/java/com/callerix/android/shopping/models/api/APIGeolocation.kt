/*
 * Holds a nullable latitude and longitude pair that can be sent between Android components as a
 * Parcelable. Although it is a data class, it overrides equals and hashCode itself. Both fields
 * must match for equality, and the parcel holds lat and then lng.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APIGeolocation(
        val lat: Double?,
        val lng: Double?
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val geolocation = other as APIGeolocation
        if (lat != geolocation.lat) return false
        return lng == geolocation.lng
    }

    // Plain sum of the field hashes
    override fun hashCode(): Int {
        // Because the two hashes are added, (1.0, 2.0) and (2.0, 1.0) get the same hash, though
        // equals still tells them apart.
        var result = lat?.hashCode() ?: 0
        result += lng?.hashCode() ?: 0
        return result
    }

    /**
     * Reads lat before lng, matching the order in writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(lat)
        writeValue(lng)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIGeolocation> = object : Parcelable.Creator<APIGeolocation> {
            override fun createFromParcel(source: Parcel): APIGeolocation = APIGeolocation(source)
            override fun newArray(size: Int): Array<APIGeolocation?> = arrayOfNulls(size)
        }
    }
}
