/*
 * Models a mock product with price, amount, marking, sort key, a list of goods wrappers and an
 * optional local state, and moves it through Android Parcels. writeToParcel and the parcel
 * constructor must agree field by field. The companion's private readers rebuild the list and the
 * state, and CREATOR hands unparcelling to the parcel constructor.
 */
package com.callerix.android.shopping.models.api.mock

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.models.api.APILocalState
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper

data class MockAPIAbstractProduct(
    val id: Int,
    val name: String,
    var price: Float,
    var amount: Int,
    val color: Int,
    var isMarked: Boolean,
    var sort: Float,
    val list: MutableList<GoodsWrapper>,
    var state: APILocalState? = null
) : Parcelable {

    /**
     * Gives zeroed numbers, an empty name, a new empty mutable list and a null state.
     */
    constructor() : this(
        0, "", 0f, 0, 0, false,
        0f, mutableListOf()
    )

    /**
     * Reads in writeToParcel's order, and the marked flag comes back true only for a stored 1.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString().orEmpty(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        (source.readInt() == 1),
        source.readFloat(),
        readGoodsList(source),
        readState(source)
    )

    /**
     * Identity is id plus isMarked only, so name, price, amount, list and state never affect
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MockAPIAbstractProduct

        if (id != other.id) return false
        if (isMarked != other.isMarked) return false

        return true
    }

    /**
     * Matches equals: for id 5 and isMarked true, 31 * 5 + 1231 gives 1386.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + isMarked.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeFloat(price)
        dest.writeInt(amount)
        dest.writeInt(color)
        dest.writeInt(if (isMarked) 1 else 0)
        dest.writeFloat(sort)
        dest.writeTypedList(list)
        // The state is stored as its ordinal, or null when absent
        dest.writeValue(state?.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "MockAPIAbstractProduct(id=$id, name=$name, price=$price, amount=$amount, color=$color, isMarked=$isMarked, sort=$sort, list=$list, state=$state)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MockAPIAbstractProduct> =
            object : Parcelable.Creator<MockAPIAbstractProduct> {
                override fun createFromParcel(source: Parcel) =
                    MockAPIAbstractProduct(source)

                override fun newArray(size: Int) = arrayOfNulls<MockAPIAbstractProduct>(
                    size
                )
            }

        /**
         * Each element is rebuilt through PersonalGoodsWrapper.CREATOR and upcast to GoodsWrapper.
         * A null list from the parcel becomes an empty mutable list.
         */
        private fun readGoodsList(source: Parcel): MutableList<GoodsWrapper> =
            source.createTypedArrayList(PersonalGoodsWrapper.CREATOR)
                ?.map { it as GoodsWrapper }
                .orEmpty()
                .toMutableList()

        /**
         * The stored Int indexes APILocalState.values(), so the enum's declaration order must
         * match between writing and reading. A null value gives a null state.
         */
        private fun readState(source: Parcel): APILocalState? {
            return source.readValue(Int::class.java.classLoader)?.let {
                APILocalState.values()[it as Int]
            }
        }
    }
}
