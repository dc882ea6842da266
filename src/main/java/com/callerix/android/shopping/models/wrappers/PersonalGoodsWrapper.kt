/*
 * Presents one personal shopping-list item state as a goods row, with quantity, the marked flag,
 * prices and display text read from that state or written back into it. Quantity and the marked
 * flag read and write the item directly. Price fields and lastChangedDate are copied from the
 * item's current store data once, when the object is built. The nested callbacks and companion
 * comparators order rows by the mark, sort order, name or category, with sort order breaking ties.
 * writeToParcel and the Parcel constructor must keep the same field order for a round trip to
 * work.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.graphics.PorterDuff
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.refreshActionStateImpl
import com.callerix.android.shopping.models.api.APIFreeText
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.orEmpty
import com.callerix.android.shopping.ui.adapters.RVCallback
import com.callerix.android.shopping.utils.logDebug

//goods wrapper backed by a personal list item state
class PersonalGoodsWrapper(
        type: Int,
        homeItemState: HomeItemState = HomeItemState.DEFAULT,
        delayCloseAnim: Long = 0,
        val item: APIListItemState,
        selected: Boolean = false,
        highlight: Int = -1) : GoodsWrapper(type, homeItemState, delayCloseAnim), Parcelable {
    /**
     * Mutable copies of the constructor flags; refreshBGWithFilter uses both to decide the
     * background tint.
     */
    var selected = selected
    var highlight = highlight

    val localId: Long get() = item.id
    /**
     * Computed once at construction, so later changes to the item's store data do not update it.
     */
    override val lastChangedDate: Long? = apiItem()?.current_store_data?.price_date_ts?.fromVioletTime()

    override fun apiItem(): APIItemExtended? {
        return item.item
    }

    override fun apiListItemState(): APIListItemState {
        return item
    }


    /**
     * Reads and writes item.quantity directly, so anything else holding the same item sees each
     * change.
     */
    override var personalQuantity:Float
        get() = item.quantity
        set(quantity) {
            item.quantity = quantity
        }

    override var isMarked: Boolean
        get() = item.is_marked
        set(isMarked) {
            item.is_marked = isMarked
        }
    override fun toggleMarked() {
        isMarked = !isMarked
    }

    override fun refreshActionState(uiAction: TextView) {
        refreshActionStateImpl(item.localState, uiAction)
    }

    override fun getPersonalCountText(context: Context): String {
        return countText(context,item.quantity)
    }

    /**
     * When measure_step is set and the item is not weighed, a quantity equal to the step (within
     * 0.001) yields empty text. Otherwise a piece item gets a count in pieces. For example,
     * quantity 1.5 with step 0.5 gives "3 шт". That count either replaces the text, when the
     * tenant prefers piece quantity, or is appended after " ~ ".
     */
    override fun getPersonalAmountText(context: Context): String {
        var amountText = amountText(context,item.quantity)
            apiItem()?.let { item ->
                if(item.measure_step!=null) {
                    val measureStep = item.measure_step!!.toFloat()
                    apiItem()?.let { stepitem ->
                        if(!stepitem.is_weight && Math.abs(this.item.quantity-measureStep) < 0.001) {
                                amountText = ""
                        }
                        else if(stepitem.is_piece) {
                            // Math.rint rounds halves to even, so a ratio of 2.5 gives 2 pieces,
                            // not 3.
                            val count = Math.rint((this.item.quantity / measureStep).toDouble()).toInt()
                            var pieceText = "" + count + " шт"
                            // A quantity below half a step rounds to 0, but it is still shown as
                            // one piece.
                            if(count == 0) {
                                pieceText = "1 шт"
                            }
                            stepitem.tenant?.let {
                                if(it.prefer_piece_quantity) {
                                    return pieceText
                                }
                            }
                            amountText += " ~ " + pieceText

                        }
                    }
                }
            }
        return amountText
    }

    /**
     * After the base class has run, the quantity is taken from the tenant's quantity, or set to 0
     * when there is no api item or tenant.
     */
    override fun changeAmount(step: Float) {
        super.changeAmount(step)
        item.quantity = apiItem()?.tenant?.quantity ?: 0f
    }

    /**
     * Only type and the wrapped item count toward equality. selected, highlight and homeItemState
     * are ignored. hashCode hashes only the item, which matches, because equal wrappers have equal
     * items.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PersonalGoodsWrapper

        if (type != other.type) return false
        if (item != other.item) return false

        return true
    }
    override fun hashCode(): Int {
        return item.hashCode()
    }

    open class GCallback:RVCallback<PersonalGoodsWrapper> {

        override fun compare(o1: PersonalGoodsWrapper, o2: PersonalGoodsWrapper): Int {
            // Unmarked rows come before marked ones, and ties go by ascending sort_order. For
            // example, an unmarked row with sort order 5 precedes a marked row with sort order 1.
            return if (o1.isMarked != o2.isMarked) {if(!o1.isMarked) return -1 else 1} else o1.item.sort_order.compareTo(o2.item.sort_order)
        }

        override fun areItemsTheSame(item1: PersonalGoodsWrapper, item2: PersonalGoodsWrapper): Boolean {
            return super.areItemsTheSame(item1, item2)
        }

        /**
         * Any difference in id, selection, type, home state or the listed item fields reports the
         * contents as changed. The nested api item is compared with its own equals.
         */
        override fun areContentsTheSame(oldItem: PersonalGoodsWrapper, newItem: PersonalGoodsWrapper): Boolean {
            if(oldItem===newItem) return false
            if(oldItem.item.id!=newItem.item.id) return false
            if(oldItem.selected!=newItem.selected) return false
            if(oldItem.type!=newItem.type) return false
            if(oldItem.homeItemState!=newItem.homeItemState) return false
            if(oldItem.item.quantity!=newItem.item.quantity) return false
            if(oldItem.item.amount!=newItem.item.amount) return false
            if(oldItem.item.sort_order!=newItem.item.sort_order) return false
            if(oldItem.item.is_marked!=newItem.item.is_marked) return false
            if(oldItem.item.ts!=newItem.item.ts) return false
            if(oldItem.item.item!=newItem.item.item) return false
            return oldItem.item.localState == newItem.item.localState
        }
    }

    object RVCALLBACK : GCallback()

    /**
     * Orders purely by sort_order, ignoring the marked flag.
     */
    object RVCALLBACK_DEFAULT : GCallback() {
        override fun compare(o1: PersonalGoodsWrapper, o2: PersonalGoodsWrapper): Int {
            return o1.item.sort_order.compareTo(o2.item.sort_order)
        }
    }

    override val resultPrice: Float get() { return getPersonalPrice() }
    /**
     * Only logs a message; the quantity is left unchanged.
     */
    override fun removeFromCart() {
        logDebug("can't remove this type from cart")
    }
    override fun apiFreeText(): APIFreeText? {
        return item.freetext
    }

    /**
     * The 0.001 threshold treats tiny leftover float quantities as not in the cart.
     */
    override val isInCart: Boolean get() {
        return personalQuantity > 0.001
    }
    override val isCollision: Boolean get() {
        return item.collision!=null
    }

    /**
     * Sets the quantity to 1 only when it is exactly zero; any existing quantity is kept.
     */
    override fun addToCart() {
        if(item.quantity==0.0f) item.quantity = 1.0f
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in the Parcel constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type.toInt())
        dest.writeInt(homeItemState.ordinal)
        dest.writeLong(delayCloseAnim)
        dest.writeParcelable(item, 0)
        dest.writeInt((if (selected) 1 else 0))
        dest.writeInt(highlight)
    }

    /**
     * Tints only when the row is selected and highlight is not -1. highlight is passed to
     * getColorCompat as the color to apply, and every other case clears the filter.
     */
    fun refreshBGWithFilter(view: View) {
        val background = view.background
        background?.let {
            if (selected && highlight != -1) {
                background.setColorFilter(view.context.getColorCompat(highlight), PorterDuff.Mode.SRC_IN)
            } else {
                background.clearColorFilter()
            }
        }
    }
    /**
     * homeItemState is restored by ordinal, so reordering HomeItemState constants breaks parceled
     * data. The item read from the parcel goes through orEmpty() so the constructor gets a
     * non-null value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            HomeItemState.values()[parcel.readInt()],
            parcel.readLong(),
            parcel.readParcelable<APIListItemState>(APIListItemState::class.java.classLoader).orEmpty(),
            1 == parcel.readInt(),
            parcel.readInt())

    companion object {
        val COMPARE_DEFAULT = Comparator<PersonalGoodsWrapper> { o1, o2 -> o1.item.sort_order.compareTo(o2.item.sort_order) }
        // Null names compare as empty strings, and String.compareTo is case-sensitive, so
        // uppercase names sort before lowercase ones.
        val COMPARE_NAME_ASC = Comparator<PersonalGoodsWrapper> { o1, o2 ->
            val cmp    = (o1.apiItem()?.name ?: "").compareTo(o2.apiItem()?.name ?: "")
            if(cmp==0) return@Comparator o1.item.sort_order.compareTo(o2.item.sort_order)
            cmp
        }
        // Items without category_order are treated as order 0.
        val COMPARE_CATEGORY  = Comparator<PersonalGoodsWrapper> { o1, o2 ->
            val cmp    = (o1.apiItem()?.category_order ?: 0.0f).compareTo(o2.apiItem()?.category_order ?: 0.0f)
            if(cmp==0) return@Comparator o1.item.sort_order.compareTo(o2.item.sort_order)
            cmp
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PersonalGoodsWrapper> = object : Parcelable.Creator<PersonalGoodsWrapper> {
            override fun createFromParcel(source: Parcel): PersonalGoodsWrapper {
                return PersonalGoodsWrapper(source)
            }

            override fun newArray(size: Int): Array<PersonalGoodsWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * These overrides are snapshots of current_store_data taken during construction. When there is
     * no store data, they fall back to 0, false or null, except apiItemIsSyncronized, which
     * defaults to true.
     */
    override var apiItemPrice: Float = apiItem()?.current_store_data?.price ?: 0f
    override var apiItemDiscountPrice: Float? = apiItem()?.current_store_data?.discount_price
    override var apiItemResultPrice: Float = apiItem()?.current_store_data?.result_price ?: 0f
    override var apiItemDiscount: Float? = apiItem()?.current_store_data?.discount
    override var apiItemPromoFrom: Double? = apiItem()?.current_store_data?.promo_from
    override var apiItemPromoTo: Double? = apiItem()?.current_store_data?.promo_to
    override var apiItemExpirationDate: Double? = apiItem()?.current_store_data?.expiration_date
    override var apiItemOnHand: Int = apiItem()?.current_store_data?.on_hand ?: 0
    override var apiItemOnHandQty: Float = apiItem()?.current_store_data?.on_hand_qty ?: 0f
    override var apiItemCanBuy: Boolean = apiItem()?.current_store_data?.can_buy ?: false
    override var apiItemIsMinPrice: Boolean = apiItem()?.current_store_data?.is_min_price ?: false
    override var apiItemIsSyncronized: Boolean = apiItem()?.current_store_data?.is_syncronized ?: true
    override var apiItemStore: APIStoreShortBase? = apiItem()?.current_store_data?.store
}
