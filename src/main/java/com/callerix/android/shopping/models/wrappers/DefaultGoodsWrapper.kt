/*
 * Wraps an APIItemExtended for goods lists and copies price, stock and store fields from its
 * best_store_data. Cart state lives in the item's tenant object. addToCart, removeFromCart and the
 * personalQuantity setter change that object, and isInCart and personalQuantity read it back.
 * Parcelling writes only type, state, delay and item, and the constructor recomputes the copied
 * fields on restore. Equality and hashing rest on the item.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.models.api.APIFreeText
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIItemTenantData
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.orEmpty

open class DefaultGoodsWrapper : GoodsWrapper, Parcelable {
    val item: APIItemExtended

    /**
     * These defaults are overwritten by the constructor on every path.
     */
    override var apiItemPrice: Float = 0f
    override var apiItemDiscountPrice: Float? = null
    override var apiItemResultPrice: Float = 0f
    override var apiItemDiscount: Float? = null
    override var apiItemPromoFrom: Double? = null
    override var apiItemPromoTo: Double? = null
    override var apiItemExpirationDate: Double? = null
    override var apiItemOnHand: Int = 0
    override var apiItemOnHandQty: Float = 0f
    override var apiItemCanBuy: Boolean = false
    override var apiItemIsMinPrice: Boolean = false
    override var apiItemIsSyncronized: Boolean = false
    override var apiItemStore: APIStoreShortBase? = null

    override var lastChangedDate: Long? = null

    /**
     * Quantities at or below 0.001 count as not in the cart, so 0.0005 gives false, and a missing
     * tenant also gives false.
     */
    override val isInCart: Boolean get() =
            apiItem().tenant?.let { it.quantity > 0.001 } ?: false

    override val isCollision: Boolean get() =
            false

    override fun addToCart() {
        // Reuses an existing tenant and raises only a zero quantity to 1, so a tenant already
        // holding 2.5 keeps 2.5.
        item.tenant = (item.tenant ?: APIItemTenantData()).apply {
            if (quantity == 0f)
                quantity = 1f
        }
    }

    override fun refreshName(uiName: TextView) {
        uiName.text = apiItem().name
    }

    override fun refreshActionState(uiAction: TextView) {}

    override fun removeFromCart() {
        // Dropping the whole tenant makes isInCart false and personalQuantity 0.
        item.tenant = null
    }

    override var personalQuantity: Float get() =
            item.tenant?.quantity ?: 0f

        set(value) {
        // With no tenant the write is discarded, so addToCart must run before a quantity is set.
        item.tenant?.quantity = value
    }

    override fun apiItem(): APIItemExtended = item

    constructor(type: Int, homeItemState: HomeItemState = HomeItemState.DEFAULT, delayCloseAnim: Long = 0L, item: APIItemExtended) : super(type, homeItemState, delayCloseAnim) {
        this.item = item
        val bestStoreData = item.best_store_data
        // If best_store_data is null, the numbers fall back to 0 and the flags to false, except
        // isSyncronized, which falls back to true.
        apiItemPrice = bestStoreData?.price ?: 0f
        apiItemDiscountPrice = bestStoreData?.discount_price
        apiItemResultPrice = bestStoreData?.result_price ?: 0f
        apiItemDiscount = bestStoreData?.discount
        apiItemPromoFrom = bestStoreData?.promo_from
        apiItemPromoTo = bestStoreData?.promo_to
        apiItemExpirationDate = bestStoreData?.expiration_date
        apiItemOnHand = bestStoreData?.on_hand ?: 0
        apiItemOnHandQty = bestStoreData?.on_hand_qty ?: 0f
        apiItemCanBuy = bestStoreData?.can_buy ?: false
        apiItemIsMinPrice = bestStoreData?.is_min_price ?: false
        apiItemIsSyncronized = bestStoreData?.is_syncronized ?: true
        apiItemStore = bestStoreData?.store
        lastChangedDate = bestStoreData?.price_date_ts?.fromVioletTime()
    }

    constructor(source: Parcel) : this(
            source.readInt(),
            HomeItemState.values()[source.readInt()],
            source.readLong(),
            source.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader).orEmpty()
    )

    override fun describeContents(): Int = 0
    /**
     * The field order here must match both Parcel constructors, the one here and the one in
     * CurrentStoreGoodsWrapper. The state is stored as its ordinal.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(homeItemState.ordinal)
        dest.writeLong(delayCloseAnim)
        dest.writeParcelable(item, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultGoodsWrapper> = object : Parcelable.Creator<DefaultGoodsWrapper> {
            override fun createFromParcel(source: Parcel): DefaultGoodsWrapper = DefaultGoodsWrapper(source)
            override fun newArray(size: Int): Array<DefaultGoodsWrapper?> = arrayOfNulls(size)
        }
    }

    /**
     * Hashes only the item, while equals also compares type and class. Wrappers that differ only
     * in type share a hash but are never equal, and equal wrappers always hash alike.
     */
    override fun hashCode(): Int {
        return item.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DefaultGoodsWrapper

        if (type != other.type) return false
        return item == other.item
    }

    override fun apiListItemState(): APIListItemState? = null

    override fun apiFreeText(): APIFreeText? = null

}
