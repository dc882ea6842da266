/*
 * Store record that can be passed between Android components in a Parcel. Its location, image,
 * icon, flags, personal and city objects are written as Parcelables of their own. writeToParcel
 * and the Parcel constructor must list the fields in the same order, since the Parcel carries no
 * field names. Two stores count as equal when their ids match, whatever their other fields hold.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIStore(
    val id: Int,
    val partner_id: Int?,
    var name: String? = null,
    var address: String? = null,
    val type_name: String? = null,
    val type_id: Int? = null,
    var location: APIGeolocation? = null,
    var work_from: String? = null,
    var work_to: String? = null,
    var image: APIImage? = null,
    var icon: APIIcon? = null,
    var flags: APIStoreFlags? = null,
    var personal: APIShopPersonal? = null,
    var distance: Float? = null,
    var coverage: Int? = null,
    var total: Int? = null,
    var city: APICity? = null,
    val tags: List<String>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIStore> = object : Parcelable.Creator<APIStore> {
            override fun createFromParcel(source: Parcel): APIStore = APIStore(source)

            override fun newArray(size: Int): Array<APIStore?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads values in the order writeToParcel writes them. id comes first as a plain int, then
     * partner_id through city one by one, and the tags list comes last through
     * createStringArrayList.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readParcelable<APIGeolocation>(APIGeolocation::class.java.classLoader),
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readParcelable<APIIcon>(APIIcon::class.java.classLoader),
        source.readParcelable<APIStoreFlags>(APIStoreFlags::class.java.classLoader),
        source.readParcelable<APIShopPersonal>(APIShopPersonal::class.java.classLoader),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readParcelable<APICity>(APICity::class.java.classLoader),
        source.createStringArrayList()
    )

    override fun describeContents() = 0

    /**
     * The parameter is named parcelFlags, and the field is reached through this@APIStore, so the
     * store's flags object is written rather than the int passed in.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) = with(dest) {
        writeInt(id)
        writeValue(partner_id)
        writeValue(name)
        writeValue(address)
        writeValue(type_name)
        writeValue(type_id)
        writeParcelable(location, 0)
        writeValue(work_from)
        writeValue(work_to)
        writeParcelable(image, 0)
        writeParcelable(icon, 0)
        writeParcelable(this@APIStore.flags, 0)
        writeParcelable(personal, 0)
        writeValue(distance)
        writeValue(coverage)
        writeValue(total)
        writeParcelable(city, 0)
        writeStringList(tags)
    }

    /**
     * Compares id only. For example, two stores with id 7 but different names or distances are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIStore

        if (id != other.id) return false

        return true
    }

    /**
     * Uses id alone to match equals, so equal stores hash alike.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
