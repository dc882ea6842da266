/*
 * Models one entry of a shared shopping list as a Parcelable. The entry holds its quantity,
 * amount, mark and conflict flags, the linked item or free text, and the local merge state.
 * Equality and hashing use only the tenant and the item or free text, so two states for the same
 * product match whatever their id or quantity. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. variable_sort is neither parceled nor copied, so it comes
 * back as 0 after either.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable
import java.util.Random

/**
 * When no id is passed, it defaults to a random long, so separately built states almost never
 * share one.
 */
class APIListItemState(
        var id: Long = Random().nextLong(),
        var tenant_id: Int,
        var product_id: Int,
        var quantity: Float,
        var amount: Float,
        var currency: String?,

        var sort_order: Float = 0F,

        var is_conflict: Boolean,
        var is_marked: Boolean,

        var ts: Double,

        var item: APIItemExtended?,
        var freetext: APIFreeText?,
        var changed_by: APIUserShort?,

        var localState: APILocalState? = null,
        var collision: APICollisionState? = null,

        var variable_sort: Int = 0
) : Parcelable {

    /**
     * Quantity, amount, id, marks and local state are ignored, so a list or set treats edited
     * copies of one product as the same entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIListItemState

        if (tenant_id != other.tenant_id) return false
        if (item != other.item) return false
        if (freetext != other.freetext) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tenant_id
        // The hash uses the item hash, or the free-text hash when there is no item. For example,
        // tenant 5, no item and a free-text hash of 7 give 31*5+7 = 162.
        result = 31 * result + (item?.hashCode() ?: freetext?.hashCode() ?: 0)
        return result
    }

    /**
     * Booleans come back as ints compared with 1, matching the 1/0 writes below.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readInt(),
            source.readInt(),
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readFloat(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readDouble(),
            source.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader),
            source.readParcelable<APIFreeText>(APIFreeText::class.java.classLoader),
            source.readParcelable<APIUserShort>(APIUserShort::class.java.classLoader),
            // local state is stored as its ordinal, or null when absent
            source.readValue(Int::class.java.classLoader)?.let { APILocalState.values()[it as Int] },
            source.readParcelable<APICollisionState>(APICollisionState::class.java.classLoader)

    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeInt(tenant_id)
        writeInt(product_id)
        writeFloat(quantity)
        writeFloat(amount)
        writeString(currency)
        writeFloat(sort_order)
        writeInt((if (is_conflict) 1 else 0))
        writeInt((if (is_marked) 1 else 0))
        writeDouble(ts)
        writeParcelable(item, 0)
        writeParcelable(freetext, 0)
        writeParcelable(changed_by, 0)
        // The local state is stored as its enum ordinal or as null, so reordering the
        // APILocalState constants changes what stored parcels decode to.
        writeValue(localState?.ordinal)
        writeParcelable(collision, 0)
        // Returns Unit, so the with block matches the Unit return of writeToParcel.
        Unit
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Android looks up this static CREATOR field to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<APIListItemState> = object : Parcelable.Creator<APIListItemState> {
            override fun createFromParcel(source: Parcel): APIListItemState = APIListItemState(source)
            override fun newArray(size: Int): Array<APIListItemState?> = arrayOfNulls(size)
        }
    }
}

/**
 * Builds a shallow copy with the same nested item, free text, user and collision objects.
 * variable_sort falls back to its default of 0.
 */
fun APIListItemState.copy(): APIListItemState {
    return APIListItemState(
            id,
            tenant_id,
            product_id,
            quantity,
            amount,
            currency,
            sort_order,
            is_conflict,
            is_marked,
            ts,
            item,
            freetext,
            changed_by,
            localState,
            collision
    )
}

/**
 * Returns the receiver, or a fresh all-zero state with no item or free text when the receiver is
 * null, so every null call gives a new instance.
 */
fun APIListItemState?.orEmpty(): APIListItemState {
    return this ?: APIListItemState(0L, 0, 0, 0F, 0F, null, 0F, false, false, 0.0, null, null, null)
}

/**
 * True only when there is free text and no item. When both are null, the result is false.
 */
fun APIListItemState.isFreeText() = item == null && freetext != null
