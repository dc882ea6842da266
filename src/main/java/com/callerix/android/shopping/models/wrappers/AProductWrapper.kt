/*
 * Wraps a product record for list display by binding its fields to views, and keeps UI state
 * beside it: item state, expansion and urgency. Marking the product also marks each of its child
 * items. Equality and hash depend only on data, so wrappers that differ in type, state or
 * expansion still compare equal. A parcel round trip writes type, data, the state ordinal and the
 * expanded flag. The companion supplies comparators for sorting by name or price.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.refreshActionStateImpl
import com.callerix.android.shopping.extensions.setCrossText
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.api.mock.MockAPIAbstractProduct
import com.callerix.android.shopping.models.api.mock.orEmpty
import com.callerix.android.shopping.ui.setTextArgs

class AProductWrapper(override var type: Int,
                      val data: MockAPIAbstractProduct,
                      var state: HomeItemState = HomeItemState.DEFAULT,
                      var isExpanded: Boolean = false): Typed, Parcelable {
    /**
     * Not written to the parcel, so it resets to false after a round trip.
     */
    var isUrgent = false



    fun refreshName(uiName: TextView) {
        uiName.text = data.name
        uiName.setCrossText(data.isMarked)
    }

    /**
     * Fills the amount pattern with the amount and an empty string as its second argument.
     */
    fun refreshAmount(uiAmount: TextView) = uiAmount.setTextArgs(R.string.pattern_amount_d_s, data.amount, "")

    fun refreshPrice(uiPrice: TextView) = uiPrice.setTextArgs(R.string.pattern_price_f, data.price)

    fun refreshColorState(uiColorState: View) = uiColorState.setBackgroundColor(data.color)

    /**
     * Hides the arrow when the product has no items; otherwise a scaleY of -1 flips it vertically
     * to show the expanded state.
     */
    fun refreshDropdown(uiDropdown: ImageView) {
        uiDropdown.visibility = if (isDontHaveProducts()) View.GONE else View.VISIBLE
        if (uiDropdown.visibility == View.VISIBLE)
            uiDropdown.scaleY = if (isExpanded) -1.0f else 1.0f
    }

    fun refreshActionState(uiAction: TextView) = refreshActionStateImpl(data.state, uiAction)

    fun isDontHaveProducts(): Boolean = data.list.isEmpty()

    fun toggleExpand() {
        isExpanded = !isExpanded
    }

    /**
     * Flips the product's mark, then copies the new value to every child item's tenant; items
     * whose apiItem or tenant is null are skipped.
     */
    fun toggleMarked() {
        data.isMarked = !data.isMarked
        data.list.forEach { it.apiItem()?.tenant?.is_marked = data.isMarked }
    }

    fun isMarked(): Boolean = data.isMarked

    fun remove(it: GoodsWrapper) {
        data.list.remove(it)
    }

    /**
     * Compares only data, so this must stay consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AProductWrapper

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AProductWrapper> = object : Parcelable.Creator<AProductWrapper> {
            override fun createFromParcel(source: Parcel): AProductWrapper = AProductWrapper(source)
            override fun newArray(size: Int): Array<AProductWrapper?> = arrayOfNulls(size)
        }
        /**
         * Always returns 0, so a stable sort keeps the current order.
         */
        val COMPARE_NONE: Comparator<AProductWrapper> = Comparator { _, _ -> 0 }
        val COMPARE_NAME_ASC: Comparator<AProductWrapper> = Comparator { first, second -> first.data.name.compareTo(second.data.name) }
        val COMPARE_NAME_DESC: Comparator<AProductWrapper> = Comparator { first, second -> second.data.name.compareTo(first.data.name) }
        val COMPARE_PRICE_ASC: Comparator<AProductWrapper> = Comparator { first, second -> first.data.price.compareTo(second.data.price) }
        val COMPARE_PRICE_DESC: Comparator<AProductWrapper> = Comparator { first, second -> second.data.price.compareTo(first.data.price) }
    }

    /**
     * State is restored by enum ordinal, so reordering HomeItemState changes how stored values are
     * read back; missing data falls back to orEmpty.
     */
    constructor(source: Parcel): this(
            source.readInt(),
            source.readParcelable<MockAPIAbstractProduct>(MockAPIAbstractProduct::class.java.classLoader).orEmpty(),
            HomeItemState.values()[source.readInt()],
            1 == source.readInt()
            )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeParcelable(data, 0)
        writeInt(state.ordinal)
        writeInt((if (isExpanded) 1 else 0))
    }

}
