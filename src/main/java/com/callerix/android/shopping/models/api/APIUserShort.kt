/*
 * Defines a user summary that Gson reads from JSON and that travels between Android components as
 * a Parcelable. The parcel constructor and writeToParcel must keep the same field order. equals
 * and hashCode identify a user by id alone, while sameAs compares the displayed content.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class APIUserShort(
    @SerializedName("id") var id: Int,
    @SerializedName("first_name") var firstName: String?,
    @SerializedName("last_name") var lastName: String?,
    var middleName: String?,
    @SerializedName("img") var img: APIImage?,
    @SerializedName("is_approved") var isApproved: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; isApproved comes back true
     * only when the stored int is 1.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(firstName)
        writeString(lastName)
        writeString(middleName)
        writeParcelable(img, 0)
        writeInt((if (isApproved) 1 else 0))
    }
    /**
     * Compares id, both names, img and isApproved but ignores middleName, so two users that differ
     * only in middleName count as the same.
     */
    fun sameAs(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIUserShort

        if (id != other.id) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (img != other.img) return false
        if (isApproved != other.isApproved) return false

        return true
    }

    /**
     * Instances with the same id are equal even when their names differ; hashCode returns the id,
     * so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIUserShort

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIUserShort> = object : Parcelable.Creator<APIUserShort> {
            override fun createFromParcel(source: Parcel): APIUserShort = APIUserShort(source)
            override fun newArray(size: Int): Array<APIUserShort?> = arrayOfNulls(size)
        }
    }
}
