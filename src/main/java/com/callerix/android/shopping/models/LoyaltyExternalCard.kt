/*
 * Holds one loyalty card's number and status flags, and carries it across Android parcels. The
 * secondary constructor reads the fields in exactly the order writeToParcel writes them. Booleans
 * travel as the ints 1 and 0. CREATOR routes unparceling through that constructor.
 */
package com.callerix.android.shopping.models

import android.os.Parcel
import android.os.Parcelable

data class LoyaltyExternalCard(
    val activated: Boolean,
    val number: String,
    val blocked: Boolean,
    val can_block: Boolean,
    val can_replace: Boolean,
    var current: Boolean
) : Typed, Parcelable {

    /**
     * type is declared in the body rather than the primary constructor, so it is not parcelled and
     * not part of equals or hashCode; a restored card always has type 0.
     */
    override var type: Int = 0

    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.readString() ?: "",
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt()
    )


    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt((if (activated) 1 else 0))
        writeString(number)
        writeInt((if (blocked) 1 else 0))
        writeInt((if (can_block) 1 else 0))
        writeInt((if (can_replace) 1 else 0))
        writeInt((if (current) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyExternalCard> = object : Parcelable.Creator<LoyaltyExternalCard> {
            override fun createFromParcel(source: Parcel): LoyaltyExternalCard = LoyaltyExternalCard(source)
            override fun newArray(size: Int): Array<LoyaltyExternalCard?> = arrayOfNulls(size)
        }
    }
}
