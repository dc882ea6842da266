/*
 * Search history entry that Gson fills from JSON and that can be passed in a Parcel. Its type
 * string marks the entry as personal or social, which the two flags below test. Equality depends
 * only on type and query, so idx and typeOrder never affect equality or hashing.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class APISearchHistoryItem(
    @SerializedName("type") var type: String? = null /* personal, social*/,
    @SerializedName("query") var query: String? = null,
    @SerializedName("idx") val idx: Int? = null,
    @SerializedName("type_order") val typeOrder: Int? = null
) : Parcelable {
    /**
     * True only for the exact string "personal". A null type makes both this flag and isTypeSocial
     * false.
     */
    val isTypePersonal: Boolean
        get() = type == "personal"

    val isTypeSocial: Boolean
        get() = type == "social"

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * Entries with the same type and query are equal even when idx or typeOrder differ. For
     * example, ("personal", "milk", 1, 0) equals ("personal", "milk", 5, 2).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APISearchHistoryItem

        if (type != other.type) return false
        if (query != other.query) return false

        return true
    }

    /**
     * Hashes query alone. Equal items share a query, so they get the same hash, as hash-based
     * collections require.
     */
    override fun hashCode(): Int {
        return query?.hashCode() ?: 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(query)
        writeValue(idx)
        writeValue(typeOrder)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APISearchHistoryItem> =
            object : Parcelable.Creator<APISearchHistoryItem> {
                override fun createFromParcel(source: Parcel): APISearchHistoryItem =
                    APISearchHistoryItem(source)

                override fun newArray(size: Int): Array<APISearchHistoryItem?> =
                    arrayOfNulls(size)
            }
    }
}
