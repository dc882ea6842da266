/*
 * Wraps a barcode-identified shopping item and copies the item's current store pricing and stock
 * fields into overridable properties when constructed. Parceling writes the barcode, plan
 * quantity, status and ref id first, then delegates to the base class, and the Parcel constructor
 * reads back in that order. Equality and picture loading both key on the barcode and fall back to
 * the wrapped item when the barcode is blank.
 */
package com.callerix.android.shopping.models.wrappers

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.models.api.APIFreeText
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.orEmpty
import com.callerix.android.shopping.ui.component.VioletImageView

class BarcodeGoodsWrapper(val barcode: String, val quantityPlan: Float = 0f, val status: Int, val ref_id: Int, var havePhoto: Boolean, type: Int = 0, homeItemState: HomeItemState = HomeItemState.DEFAULT, delayCloseAnim: Long = 0, item: APIItemExtended) : DefaultGoodsWrapper(type, homeItemState, delayCloseAnim, item), Parcelable {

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

    init {
        // Without current store data, numbers default to zero, flags to false and optional fields
        // to null, except the sync flag, which defaults to true.
        val data = item.current_store_data
        apiItemPrice = data?.price ?: 0f
        apiItemDiscountPrice = data?.discount_price
        apiItemResultPrice = data?.result_price ?: 0f
        apiItemDiscount = data?.discount
        apiItemPromoFrom = data?.promo_from
        apiItemPromoTo = data?.promo_to
        apiItemExpirationDate = data?.expiration_date
        apiItemOnHand = data?.on_hand ?: 0
        apiItemOnHandQty = data?.on_hand_qty ?: 0f
        apiItemCanBuy = data?.can_buy ?: false
        apiItemIsMinPrice = data?.is_min_price ?: false
        apiItemIsSyncronized = data?.is_syncronized ?: true
        apiItemStore = data?.store
        lastChangedDate = data?.price_date_ts?.fromVioletTime()
    }

    /**
     * Reads must follow writeToParcel's order exactly; havePhoto is never written, so it always
     * comes back false, and a missing barcode becomes an empty string.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        false,
        source.readInt(),
        HomeItemState.values()[source.readInt()],
        source.readLong(),
        source.readParcelable<APIItemExtended>(APIItemExtended::class.java.classLoader).orEmpty()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(barcode)
        dest.writeFloat(quantityPlan)
        dest.writeInt(status)
        dest.writeInt(ref_id)
        super.writeToParcel(dest, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BarcodeGoodsWrapper
        type.also { if (it != other.type) return false }
        // Two blank barcodes compare by item id; otherwise barcodes must match exactly, so a blank
        // and a non-blank barcode are never equal.
        if (barcode.isBlank() && other.barcode.isBlank()) {
            if (item.id != other.item.id) return false
        } else {
            if (barcode != other.barcode) return false
        }
        return true
    }

    val isNoPrice: Boolean
        get() = status == 2 && apiItemResultPrice < 0.001f

    override fun refreshPic(uiPic: VioletImageView, alternativeDrawable: Drawable?, alternative: Int, onSuccess: ((APIImage, Drawable) -> Unit)?) {
        // Blank or "sku: "-prefixed barcodes use the item's own image, then the given drawable,
        // then the resource id.
        if (barcode.isBlank() || barcode.startsWith("sku: ")) {
            apiItem()?.img?.let {
                uiPic.requestAPIImage(it, alternativeDrawable = alternativeDrawable, alternativeRes = alternative, onSuccess = onSuccess)
            } ?: alternativeDrawable?.let {
                uiPic.setImageDrawable(it)
            } ?: uiPic.setImageResource(alternative)
        }
        else {
            // Eight-character barcodes beginning with "23" get a "w" suffix, so "23001234" is
            // requested as "23001234w".
            val upcs = barcode.let { upc -> if (upc.length == 8 && upc.startsWith("23")) upc + "w" else upc }
            uiPic.requestAPIImage(upcs, alternativeDrawable = alternativeDrawable, alternativeRes = alternative, onSuccess = onSuccess)
        }
    }

    /**
     * Barcode items never supply free text.
     */
    override fun apiFreeText(): APIFreeText? = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeGoodsWrapper> = object : Parcelable.Creator<BarcodeGoodsWrapper> {
            override fun createFromParcel(source: Parcel): BarcodeGoodsWrapper = BarcodeGoodsWrapper(source)
            override fun newArray(size: Int): Array<BarcodeGoodsWrapper?> = arrayOfNulls(size)
        }
    }
}
