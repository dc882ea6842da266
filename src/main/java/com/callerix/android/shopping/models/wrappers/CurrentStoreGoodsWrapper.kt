/*
 * Shows a goods item with its prices, stock and store taken from current_store_data instead of
 * best_store_data. The superclass constructor fills these fields from best_store_data first. This
 * constructor then reassigns every field, so the current-store values or the fallbacks below are
 * what callers see. Parcelling uses the inherited writeToParcel, which stores only type, state,
 * delay and item, and restoring re-derives every field from the item.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.models.api.APIFreeText
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.orEmpty

class CurrentStoreGoodsWrapper : DefaultGoodsWrapper, Parcelable {
    override var apiItemPrice: Float
    override var apiItemDiscountPrice: Float?
    override var apiItemResultPrice: Float
    override var apiItemDiscount: Float?
    override var apiItemPromoFrom: Double?
    override var apiItemPromoTo: Double?
    override var apiItemExpirationDate: Double?
    override var apiItemOnHand: Int
    override var apiItemOnHandQty: Float
    override var apiItemCanBuy: Boolean
    override var apiItemIsMinPrice: Boolean
    override var apiItemIsSyncronized: Boolean
    override var apiItemStore: APIStoreShortBase?

    override var lastChangedDate: Long?

    constructor(type: Int, homeItemState: HomeItemState = HomeItemState.DEFAULT, delayCloseAnim: Long = 0, item: APIItemExtended) : super(type, homeItemState, delayCloseAnim, item) {
        // Prices and stock are taken from the current store instead of the best one
        val currentStoreData = item.current_store_data
        if (currentStoreData != null) {
            apiItemPrice = currentStoreData.price
            apiItemDiscountPrice = currentStoreData.discount_price
            // A missing result price or on-hand quantity becomes 0f, while discount price,
            // discount and promo bounds stay null.
            apiItemResultPrice = currentStoreData.result_price ?: 0f
            apiItemDiscount = currentStoreData.discount
            apiItemPromoFrom = currentStoreData.promo_from
            apiItemPromoTo = currentStoreData.promo_to
            apiItemExpirationDate = currentStoreData.expiration_date
            apiItemOnHand = currentStoreData.on_hand
            apiItemOnHandQty = currentStoreData.on_hand_qty ?: 0f
            apiItemCanBuy = currentStoreData.can_buy
            apiItemIsMinPrice = currentStoreData.is_min_price
            apiItemIsSyncronized = currentStoreData.is_syncronized
            apiItemStore = currentStoreData.store
            lastChangedDate = currentStoreData.price_date_ts?.fromVioletTime()
        } else {
            apiItemPrice = 0f
            apiItemDiscountPrice = null
            apiItemResultPrice = 0f
            apiItemDiscount = null
            apiItemPromoFrom = null
            apiItemPromoTo = null
            apiItemExpirationDate = null
            apiItemOnHand = 0
            apiItemOnHandQty = 0f
            apiItemCanBuy = false
            apiItemIsMinPrice = false
            apiItemIsSyncronized = true
            apiItemStore = null
            lastChangedDate = null
        }
    }

    /**
     * Reads the values in the order writeToParcel writes them: type, HomeItemState ordinal, delay,
     * item. The state is restored by ordinal, so reordering the enum constants changes what old
     * parcels restore.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            HomeItemState.values()[source.readInt()],
            source.readLong(),
            source.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader).orEmpty()
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentStoreGoodsWrapper> = object : Parcelable.Creator<CurrentStoreGoodsWrapper> {
            // Declared here so that unparcelling builds this subclass and re-reads
            // current_store_data. Without it, Android would find DefaultGoodsWrapper's CREATOR and
            // rebuild the base type.
            override fun createFromParcel(source: Parcel): CurrentStoreGoodsWrapper = CurrentStoreGoodsWrapper(source)
            override fun newArray(size: Int): Array<CurrentStoreGoodsWrapper?> = arrayOfNulls(size)
        }
    }

    /**
     * Two wrappers are equal only if both are of this exact class and have the same type and an
     * equal item. A DefaultGoodsWrapper around the same item is never equal. The inherited
     * hashCode uses only item, which keeps it consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CurrentStoreGoodsWrapper

        if (type != other.type) return false
        return item == other.item
    }

    override fun apiFreeText(): APIFreeText? = null

}
