/*
 * Store availability entry that is passed between screens as a Parcelable. Nullable values go
 * through writeValue and readValue so that null survives the round trip. Non-null primitives use
 * writeInt or writeFloat, and booleans travel as 1 or 0 ints. The Parcel constructor and
 * writeToParcel must list fields in the same order. Equality and hashing use only id.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIAvailability(
    var id: Int,
    var partner_id: Int?,
    var name: String?,
    var address: String?,
    var type_name: String?,
    var type_id: Int?,
    var img: APIImage?,
    var icon: APIIcon?,
    var lat: Double? = null,
    var lng: Double? = null,
    var work_from: String? = null,
    var work_to: String? = null,
    var personal: APIShopPersonal? = null,
    val is_recommended: Boolean = false,
    val has_discount: Boolean = false,
    val flags: APIStoreFlags? = null,
    var distance: Float?,
    var amount: Float?,
    var coverage: Int = 0,
    var sort_order: Float = 0f,
    var is_cheapest: Boolean = false,
    var total: Int? = null,
    var on_hand: Int? = null,
    var price: Float? = null
) : Parcelable {
    /**
     * Entries with the same id are equal even when distance, price or other fields differ, so sets
     * and distinct() collapse them into one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIAvailability

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // id is a non-null Int, so it serves directly as the hash.
        return id
    }

    /**
     * True only when both coordinates are present; a latitude without a longitude does not count
     * as a location.
     */
    fun existsLocation(): Boolean = lat != null && lng != null

    /**
     * Each read mirrors one write in writeToParcel, position by position, and a mismatch shifts
     * every later field. Booleans are decoded as 1 == value, so 1 gives true and any other int,
     * including 0, gives false.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readParcelable<APIIcon>(APIIcon::class.java.classLoader),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readString(),
        source.readString(),
        source.readParcelable<APIShopPersonal>(APIShopPersonal::class.java.classLoader),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readParcelable<APIStoreFlags>(APIStoreFlags::class.java.classLoader),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readInt(),
        source.readFloat(),
        1 == source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Double::class.java.classLoader) as Float?
    )

    override fun describeContents() = 0

    // The parameter is named so that it does not hide the flags property
    override fun writeToParcel(dest: Parcel, flagss: Int) = with(dest) {
        // id is non-null, so it is written as a raw int, while partner_id below may be null and
        // goes through writeValue.
        writeInt(id)
        writeValue(partner_id)
        writeString(name)
        writeString(address)
        writeString(type_name)
        writeValue(type_id)
        writeParcelable(img, 0)
        writeParcelable(icon, 0)
        writeValue(lat)
        writeValue(lng)
        writeString(work_from)
        writeString(work_to)
        writeParcelable(personal, 0)
        // Writes 1 for true and 0 for false, which the constructor turns back into a boolean.
        writeInt((if (is_recommended) 1 else 0))
        writeInt((if (has_discount) 1 else 0))
        writeParcelable(this@APIAvailability.flags, 0)
        writeValue(distance)
        writeValue(amount)
        // coverage and sort_order are non-null, so they are written as a raw int and a raw float.
        writeInt(coverage)
        writeFloat(sort_order)
        writeInt((if (is_cheapest) 1 else 0))
        writeValue(total)
        writeValue(on_hand)
        writeValue(price)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIAvailability> = object : Parcelable.Creator<APIAvailability> {
            override fun createFromParcel(source: Parcel): APIAvailability = APIAvailability(source)
            override fun newArray(size: Int): Array<APIAvailability?> = arrayOfNulls(size)
        }
    }
}
