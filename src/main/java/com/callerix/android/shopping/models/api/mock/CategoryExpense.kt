/*
 * Holds one category's spending figures and two mutable relative shares, and carries them through
 * Android Parcels. The parcel constructor reads fields in the same order that writeToParcel writes
 * them. CREATOR hands unparcelling to that constructor.
 */
package com.callerix.android.shopping.models.api.mock

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.models.api.APIProductCategory
import com.callerix.android.shopping.models.api.orEmpty

class CategoryExpense(
    val amount: Float,
    val economy: Float,
    val amountLastMonth: Float,
    val category: APIProductCategory,
    var relatePart: Float = 0f,
    var relatePartLastMonth: Float = 0f
) :
    Parcelable {

    constructor(source: Parcel) : this(
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readParcelable<APIProductCategory>(APIProductCategory::class.java.classLoader).orEmpty(),
        source.readFloat(),
        source.readFloat()
    )

    /**
     * Equality checks only category, amount and economy. Two expenses that differ only in
     * amountLastMonth or the relative shares compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CategoryExpense

        if (category != other.category) return false
        if (amount != other.amount) return false
        if (economy != other.economy) return false

        return true
    }

    /**
     * Hashing on category alone stays consistent with equals, because equal objects always share a
     * category.
     */
    override fun hashCode(): Int {
        return category.hashCode()
    }

    /**
     * The write order must mirror the parcel constructor's reads, because reordering either side
     * would shift every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(amount)
        dest.writeFloat(economy)
        dest.writeFloat(amountLastMonth)
        dest.writeParcelable(category, 0)
        dest.writeFloat(relatePart)
        dest.writeFloat(relatePartLastMonth)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryExpense> =
            object : Parcelable.Creator<CategoryExpense> {
                override fun createFromParcel(source: Parcel): CategoryExpense =
                    CategoryExpense(source)

                override fun newArray(size: Int): Array<CategoryExpense?> =
                    arrayOfNulls(size)
            }
    }
}
