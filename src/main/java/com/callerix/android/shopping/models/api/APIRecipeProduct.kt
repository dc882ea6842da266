/*
 * Parcelable ingredient entry of a recipe: the product id, quantity, display name, optional item
 * details and main/optional flags. Booleans travel through the Parcel as ints, and reads follow
 * the same order as writes.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIRecipeProduct(

        var product_id: Int,

        var quantity: Float,

        var name: String?,

        var item: APIItemExtended?,

        var is_main: Boolean,

        var is_optional: Boolean

) : Parcelable {

    /**
     * Only product_id and item decide equality. Two entries that differ only in quantity, name or
     * flags are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as APIRecipeProduct

        if (product_id != other.product_id) {
            return false
        }

        return item == other.item
    }

    /**
     * Matches equals. For example, product_id 2 with a null item hashes to 31 * 2 + 0 = 62.
     */
    override fun hashCode() = 31 * product_id + (item?.hashCode() ?: 0)

    /**
     * Flags are decoded as true only when the stored int is exactly 1, which is how writeToParcel
     * encodes true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readString(),
            parcel.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader),
            1 == parcel.readInt(),
            1 == parcel.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(product_id)
        writeFloat(quantity)
        writeString(name)
        writeParcelable(item, 0)
        writeInt(if (is_main) 1 else 0)
        writeInt(if (is_optional) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<APIRecipeProduct> {

            override fun createFromParcel(parcel: Parcel): APIRecipeProduct {
                return APIRecipeProduct(parcel)
            }

            override fun newArray(size: Int): Array<APIRecipeProduct?> = arrayOfNulls(size)
        }
    }
}
