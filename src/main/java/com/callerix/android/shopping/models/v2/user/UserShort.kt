/*
 * Holds a short user record (id, names, optional image, type) that can travel through a Parcel,
 * and builds display strings from the names. The flags isChecked and isOwner are mutable and never
 * written to the parcel, so they come back false after unparceling.
 */
package com.callerix.android.shopping.models.v2.user

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.api.APIImage

data class UserShort(var id: Int, var firstName: String, var lastName: String, var img: APIImage?, override var type: Int): Typed, Parcelable {
    var isChecked = false
    val fullname: String get() = "$firstName $lastName".trim()
    /**
     * Uses the first name plus the last name's initial and a dot, for example "Ann" and "Lee" give
     * "Ann L."; an empty last name leaves just "Ann" after the trim.
     */
    val fullnameShort: String get() = "$firstName ${lastName.firstOrNull()?.let { "$it." } ?: ""}".trim()
    /**
     * Takes one initial from each name, so "Ann" and "Lee" give "AL"; two empty names give "".
     */
    val firstLetters: String get() = "${firstName.firstOrNull() ?: ""}${lastName.firstOrNull() ?: ""}".trim()
    var isOwner: Boolean = false

    /**
     * Reads the fields in the same order writeToParcel writes them; a null string read back
     * becomes "".
     */
    constructor(source: Parcel): this(
            source.readInt(),
            source.readString()?: "",
            source.readString()?: "",
            source.readParcelable<APIImage>(APIImage::class.java.classLoader),
            source.readInt()
            )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(firstName)
        writeString(lastName)
        writeParcelable(img, 0)
        writeInt(type)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UserShort> = object: Parcelable.Creator<UserShort> {
            override fun createFromParcel(source: Parcel): UserShort = UserShort(source)
            override fun newArray(size: Int): Array<UserShort?> = arrayOfNulls(size)
        }
    }

}
