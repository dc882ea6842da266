/*
 * Parcelable pair of nullable icon paths, png and svg. Equality compares both fields, and hashCode
 * hashes their string concatenation, so equal icons always give equal hashes.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIIcon(var png: String?, var svg: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(png)
        writeString(svg)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means a subclass instance never equals an APIIcon.
        if (javaClass != other?.javaClass) return false
        other as APIIcon
        if (png != other.png) return false
        if (svg != other.svg) return false
        return true
    }

    override fun hashCode(): Int {
        return (png + svg).hashCode()
    }

    override fun describeContents() = 0

    /**
     * Reads png then svg, matching writeToParcel; CREATOR builds instances through this
     * constructor.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIIcon> = object : Parcelable.Creator<APIIcon> {
            override fun createFromParcel(source: Parcel): APIIcon = APIIcon(source)
            override fun newArray(size: Int): Array<APIIcon?> = arrayOfNulls(size)
        }
    }
}
