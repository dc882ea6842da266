/*
 * Wraps an APIItemExtended delivery line with a state code and an optional order-line photo, and
 * builds on DefaultGoodsWrapper. The init block copies each price, stock, promo and store value
 * from the item's current_store_data into the overridden properties, with fallbacks when that data
 * is absent. The wrapper travels through a Parcel, so the secondary constructor must read fields
 * in exactly the order that writeToParcel and the superclass write them.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.models.api.APIFreeText
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.orEmpty

/**
 * A convenient medium object to wrap delivery goods item
 */
open class DeliveryGoodsWrapper(val state: Int,
                                val orderLinePhoto: APIImage?,
                                type: Int = 0,
                                homeItemState: HomeItemState = HomeItemState.DEFAULT,
                                delayCloseAnim: Long = 0,
                                item: APIItemExtended) : DefaultGoodsWrapper(type, homeItemState, delayCloseAnim, item),
    Parcelable {

    /**
     * Delivery goods carry no free text, so this always returns null.
     */
    override fun apiFreeText(): APIFreeText? = null
    override var apiItemStore: APIStoreShortBase? = null

    /**
     * These initial values are placeholders, because the init block below overwrites each of them
     * from the item's current_store_data.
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
    override var apiItemIsMinPrice = false
    override var apiItemIsSyncronized = false
    /**
     * It has no initializer, so the init block must assign it, and final stops subclasses of this
     * open class from overriding it.
     */
    final override var lastChangedDate: Long?

    init {
        // When current_store_data is null, numeric fields fall back to 0, nullable fields stay
        // null and apiItemCanBuy becomes false, so such an item reads as unpriced and not buyable.
        apiItemPrice = item.current_store_data?.price ?: 0f
        apiItemDiscountPrice = item.current_store_data?.discount_price
        apiItemResultPrice = item.current_store_data?.result_price ?: 0f
        apiItemDiscount = item.current_store_data?.discount
        apiItemPromoFrom = item.current_store_data?.promo_from
        apiItemPromoTo = item.current_store_data?.promo_to
        apiItemExpirationDate = item.current_store_data?.expiration_date
        apiItemOnHand = item.current_store_data?.on_hand ?: 0
        apiItemOnHandQty = item.current_store_data?.on_hand_qty ?: 0f
        apiItemCanBuy = item.current_store_data?.can_buy ?: false
        apiItemIsMinPrice = item.current_store_data?.is_min_price ?: false
        // Unlike the other flags, a missing value here defaults to true.
        apiItemIsSyncronized = item.current_store_data?.is_syncronized ?: true

        apiItemStore = item.current_store_data?.store

        /**
         * To parse last changed date as [Long]
         */
        lastChangedDate = item.current_store_data?.price_date_ts?.fromVioletTime()
    }

    /**
     * Reads state and photo, then what DefaultGoodsWrapper wrote, in writeToParcel's order.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readInt(),
        HomeItemState.values()[source.readInt()],
        source.readLong(),
        source.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader).orEmpty()
    )

    /**
     * State and photo are written before the superclass data, so the Parcel constructor must read
     * these two first, and reordering either side breaks unparceling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(state)
        dest.writeParcelable(orderLinePhoto, flags)
        super.writeToParcel(dest, flags)
    }

    /**
     * This is true only for state 2 with a result price under 0.001. An item without store data
     * has a result price of 0, so with state 2 it counts as having no price.
     */
    fun isNoPrice() = state == 2 && apiItemResultPrice < 0.001f

    /**
     * Equality checks only the runtime class and type, so two wrappers with different items,
     * states or photos but the same type compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeliveryGoodsWrapper

        if (type != other.type) return false

        return true
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryGoodsWrapper> {
            override fun createFromParcel(source: Parcel): DeliveryGoodsWrapper = DeliveryGoodsWrapper(source)

            override fun newArray(size: Int): Array<DeliveryGoodsWrapper?> = arrayOfNulls(size)
        }
    }
}
