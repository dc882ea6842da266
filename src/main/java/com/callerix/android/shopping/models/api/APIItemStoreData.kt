/*
 * Carries one item's per-store pricing, promotion, stock and flag data, and serialises it to a
 * Parcel field by field. The Parcel constructor and writeToParcel must list the fields in the same
 * order with matching calls: plain float and int for non-null primitives, writeValue/readValue for
 * nullable boxed numbers, 1/0 ints for booleans, and nested Parcelables for store and prices.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIItemStoreData(
        var price: Float = 0F,
        var discount_price: Float? = null,
        var discount: Float? = null,
        var result_price: Float? = null,
        var promo_from: Double? = null,
        var promo_to: Double? = null,
        var expiration_date: Double? = null,
        var on_hand: Int = 0,
        var on_hand_qty: Float? = null,
        var can_buy: Boolean = false,
        var is_min_price: Boolean = false,
        var is_syncronized: Boolean = true,
        var compliments_remain: Float? = null,
        var price_date_ts : Double? = null,
        var store: APIStoreShortBase? = null,
        var prices: APIPrices? = null
) : Parcelable {
    /**
     * Each argument is read by position, so a new field needs its read here and its write in
     * writeToParcel at the same index. A mismatch shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readFloat(),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readInt(),
            source.readValue(Float::class.java.classLoader) as Float?,
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readParcelable<APIStoreShortBase>(APIStoreShortBase::class.java.classLoader),
            source.readParcelable<APIPrices>(APIPrices::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(price)
        dest.writeValue(discount_price)
        dest.writeValue(discount)
        dest.writeValue(result_price)
        dest.writeValue(promo_from)
        dest.writeValue(promo_to)
        dest.writeValue(expiration_date)
        dest.writeInt(on_hand)
        dest.writeValue(on_hand_qty)
        // Booleans travel as ints. The reader treats only 1 as true, so any other int comes back
        // as false.
        dest.writeInt((if (can_buy) 1 else 0))
        dest.writeInt((if (is_min_price) 1 else 0))
        dest.writeInt((if (is_syncronized) 1 else 0))
        dest.writeValue(compliments_remain)
        dest.writeValue(price_date_ts)
        // Nested objects are written through their own writeToParcel. Null is allowed and is read
        // back as null.
        dest.writeParcelable(store, 0)
        dest.writeParcelable(prices, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemStoreData> = object : Parcelable.Creator<APIItemStoreData> {
            override fun createFromParcel(source: Parcel): APIItemStoreData = APIItemStoreData(source)
            override fun newArray(size: Int): Array<APIItemStoreData?> = arrayOfNulls(size)
        }
    }
}
