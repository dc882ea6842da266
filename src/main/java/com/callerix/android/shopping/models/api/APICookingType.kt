/*
 * Parcelable cooking-type model whose identity is its id alone, with the Parcel constructor and
 * writeToParcel agreeing on field order so CREATOR can rebuild instances.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APICookingType(val id: Int? = 0, var title: String? = null) :
    Parcelable {
    /**
     * Two instances are equal when their ids match, whatever their titles, and two null ids also
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val that = other as APICookingType?
        return id == that!!.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps hashCode consistent with equals for null ids.
        return id ?: 0
    }

    /**
     * Reads follow the write order of id and then title.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(String::class.java.classLoader) as String?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeValue(id)
            writeValue(title)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APICookingType> = object : Parcelable.Creator<APICookingType> {
            override fun createFromParcel(source: Parcel): APICookingType = APICookingType(source)
            override fun newArray(size: Int): Array<APICookingType?> = arrayOfNulls(size)
        }
    }
}
