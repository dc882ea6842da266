/*
 * Holds a store summary that travels through Android Parcels and can be widened into a full
 * APIStore. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so changing one side alone shifts every later field. Nullable strings and doubles go
 * through writeValue and readValue, which keep null, and the nested icon, city and flags go
 * through writeParcelable and readParcelable.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStoreShortBase(
    var id: Int,
    var name: String? = null,
    var type: String? = null,
    var address: String? = null,
    var icon: APIIcon? = null,
    var lat: Double? = null,
    var lng: Double? = null,
    var city: APICity? = null,
    var flags: APIStoreFlags? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readParcelable<APIIcon>(APIIcon::class.java.classLoader),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readParcelable<APICity>(APICity::class.java.classLoader),
        source.readParcelable<APIStoreFlags>(APIStoreFlags::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeValue(name)
        dest.writeValue(type)
        dest.writeValue(address)
        dest.writeParcelable(icon, 0)
        dest.writeValue(lat)
        dest.writeValue(lng)
        dest.writeParcelable(city, 0)
        dest.writeParcelable(this.flags, 0)
    }

    /**
     * Fills APIStore by position. lat and lng are always wrapped in an APIGeolocation, even when
     * both are null. type goes into the slot that APIStoreShort uses for type_name, the type_id
     * slot is null, and flags and city are passed through.
     */
    fun toAPIStore(): APIStore {
        return APIStore(
            id, null, name, address, type, null, APIGeolocation(lat, lng), null, null, null, icon,
            flags, null, null, null, null, city
        )
    }

    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStoreShortBase> =
            object : Parcelable.Creator<APIStoreShortBase> {
                override fun createFromParcel(source: Parcel): APIStoreShortBase = APIStoreShortBase(source)
                override fun newArray(size: Int): Array<APIStoreShortBase?> = arrayOfNulls(size)
            }
    }
}
