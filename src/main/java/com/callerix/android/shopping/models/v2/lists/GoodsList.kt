/*
 * Holds one goods list with its store, owner, participants and totals, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the ten
 * fields in the same order, with booleans stored as 1 or 0 ints. Equality uses tenantId alone,
 * while sameAs compares field by field. mapUsers turns the API user entries into UserShort items
 * tagged with a type.
 */
package com.callerix.android.shopping.models.v2.lists

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.api.APIUserShort
import com.callerix.android.shopping.models.v2.user.UserShort
import com.callerix.android.shopping.models.v2.user.toUserShort

data class GoodsList(
        val tenantId: Long,
        val name: String,
        val storeId: Long,
        val owner: APIUserShort?,
        val isOwner: Boolean,
        val isDefault: Boolean,
        var isCurrent: Boolean,
        var users: List<APIUserShort>,
        var amount: Double,
        var count: Int
) : Parcelable, Typed {

    /**
     * Checked first by mapUsers; when set, its entries get the new type and are returned as is. It
     * is not written to the parcel.
     */
    private var mappedUsers: List<UserShort>? = null

    // The owner is put first, but only when the list has other participants.
    fun mapUsers(type: Int = 1101): List<UserShort> {
        mappedUsers?.let { mapped ->
            mapped.forEach { user -> user.type = type }
            return mapped
        }
        // Example: two users and a non-null owner give three items, with the owner at index 0; no
        // users and an owner give an empty list.
        return users.map { it.toUserShort(type) }.toMutableList().apply {
            if (isNotEmpty()) {
                owner?.toUserShort(type, true)?.let {
                    add(0, it)
                }
            }
        }
    }

    /**
     * Not written to the parcel, so an unparceled copy starts at 0; toString and both comparisons
     * leave it out.
     */
    override var type: Int = 0

    fun sameAs(other: Any?): Boolean{
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoodsList

        if ( tenantId != other.tenantId ) return false
        if ( name != other.name ) return false
        if ( storeId != other.storeId ) return false
        if ( owner != other.owner ) return false
        if ( isOwner != other.isOwner ) return false
        if ( isDefault != other.isDefault ) return false
        if ( isCurrent != other.isCurrent ) return false
        // Users are compared by count only, so swapping one participant for another still passes.
        if ( users.size != other.users.size ) return false
        if ( amount != other.amount ) return false
        if ( count != other.count ) return false

        return true
    }

    /**
     * Lists with the same tenantId are equal even when name, users or totals differ, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoodsList

        return tenantId == other.tenantId
    }

    override fun hashCode(): Int {
        return tenantId.hashCode()
    }

    /**
     * Reads in the order writeToParcel writes; a null name becomes an empty string and a missing
     * user list an empty list.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString() ?: "",
            source.readLong(),
            source.readParcelable<APIUserShort>(APIUserShort::class.java.classLoader),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.createTypedArrayList(APIUserShort.CREATOR) ?: listOf(),
            source.readDouble(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(tenantId)
        writeString(name)
        writeLong(storeId)
        writeParcelable(owner, 0)
        writeInt((if (isOwner) 1 else 0))
        writeInt((if (isDefault) 1 else 0))
        writeInt((if (isCurrent) 1 else 0))
        writeTypedList(users)
        writeDouble(amount)
        writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsList> = object : Parcelable.Creator<GoodsList> {
            override fun createFromParcel(source: Parcel): GoodsList = GoodsList(source)
            override fun newArray(size: Int): Array<GoodsList?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "GoodsList(tenantId=$tenantId, name=$name, storeId=$storeId, owner=$owner, isOwner=$isOwner, isDefault=$isDefault, isCurrent=$isCurrent, users=$users, amount=$amount, count=$count)"
    }

}
