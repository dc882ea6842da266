/*
 * Wraps either a catalog item or a free-text list entry and turns its data into Android view
 * state: names, pictures, prices, discount labels, ratings, relation hints and stock text.
 * Subclasses supply the backing objects through apiItem(), apiFreeText() and apiListItemState(),
 * and map raw price, stock, store and sync values into the abstract apiItem* properties that most
 * refresh methods read. Most refresh methods take the item branch when apiItem() is non-null and
 * fall back to free text otherwise. Marks and quantities are written back to the item's tenant
 * data, which several getters create when it is missing. Top-level extensions convert list states
 * and extended items into the wrapper kinds, and store or read wrappers, ids, comments, prices and
 * a store flag in a Bundle.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.fromVioletTime
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.getDaysTo
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.extensions.setCrossText
import com.callerix.android.shopping.extensions.setTextColorRes
import com.callerix.android.shopping.extensions.setBackgroundTintCompat
import com.callerix.android.shopping.extensions.clearTintCompat
import com.callerix.android.shopping.extensions.setTintCompatRes
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.api.APIFreeText
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIItemLayout
import com.callerix.android.shopping.models.api.APIItemTenantData
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.parseColor
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.setTextArgs
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.common.PriceWidget
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.shareText

import java.util.Random

import kotlin.math.floor
import kotlin.math.round

import org.jetbrains.anko.append

/**
 * Base for all goods wrapper kinds; homeItemState and delayCloseAnim are mutable view-state values
 * that the factory extensions at the bottom pass straight through.
 */
abstract class GoodsWrapper(
    override var type: Int,
    var homeItemState: HomeItemState = HomeItemState.DEFAULT,
    var delayCloseAnim: Long = 0
) : Typed, Parcelable {

    /**
     * Exposes the sort orders as Comparator-typed constants, so callers can sort lists of wrappers
     * without referring to the comparator objects directly.
     */
    companion object {
        val COMPARE_DEFAULT: Comparator<GoodsWrapper> = CompareDefault
        val COMPARE_NAME_ASC: Comparator<GoodsWrapper> = CompareNameAsc
        val COMPARE_CATEGORY: Comparator<GoodsWrapper> = CompareCategory
        val COMPARE_SHORT_PATH: Comparator<GoodsWrapper> = CompareShortPath
    }

    var isInCounterState = false
    /**
     * Cleared whenever modifiedBy accepts a new value and by resetModified, so after each new
     * modification a caller reads false again.
     */
    var isModifiedAnimated = false

    /**
     * Raw values each subclass maps from its own backing object; the refresh methods read these
     * rather than apiItem() for prices, stock, promo dates and sync state.
     */
    protected abstract var apiItemCanBuy: Boolean
    protected abstract var apiItemPrice: Float
    protected abstract var apiItemDiscount: Float?
    protected abstract var apiItemOnHand: Int
    /**
     * Numeric stock amount: availabilityText floors values above 1 and keeps values in (0, 1] as
     * they are, while refreshSummaryTextAmount floors every positive value.
     */
    protected abstract var apiItemOnHandQty: Float
    /**
     * Final price shown by refreshPrice and refreshPriceWithPromo, and used by getPersonalPrice
     * when discounts are included.
     */
    protected abstract var apiItemResultPrice: Float
    /**
     * Counts as a discount only when it is greater than zero, so null and 0 both mean no discount
     * in hasDiscount, refreshStyle, refreshPrice(PriceWidget) and refreshLabel.
     */
    protected abstract var apiItemDiscountPrice: Float?
    protected abstract var apiItemPromoFrom: Double?
    protected abstract var apiItemPromoTo: Double?
    protected abstract var apiItemExpirationDate: Double?
    protected abstract var apiItemIsSyncronized: Boolean
    protected abstract var apiItemIsMinPrice: Boolean

    /**
     * Source for storeId, storeAddres and storeType; each of these falls back to null or an empty
     * string when there is no store.
     */
    abstract var apiItemStore: APIStoreShortBase?

    var modifiedBy: HomePersonItemWrapper? = null
        set(value) {
            // A modifier flagged as removed is ignored completely, so the previous modifier and
            // time stay in place; null always passes and clears both.
            if (value == null || !value.removed) {
                field = value
                // The stamp is in wall-clock milliseconds; a zero stamp makes diffModifiedTime
                // strongly negative, so isModifiedLessThanMinsAgo returns false.
                _modifiedTime = if (value == null) 0 else System.currentTimeMillis()
                isModifiedAnimated = false
            }
        }

    /**
     * Written only by the modifiedBy setter and by resetModified.
     */
    private var _modifiedTime: Long = 0

    val modifiedTime: Long
        get() = _modifiedTime

    // Counts down from five minutes after the last modification
    val diffModifiedTime: Long
        get() = 300000L - (System.currentTimeMillis() - _modifiedTime)

    /**
     * Reads and writes the tenant's is_marked flag; with no item or no tenant it reads false and a
     * write is silently dropped.
     */
    open var isMarked: Boolean get() = apiItem()?.tenant?.is_marked == true

        set(value) {
        apiItem()?.tenant?.is_marked = value
    }

    open fun isInSelectedStore(): Boolean = apiItem()?.isInSelectedStore ?: false

    /**
     * A missing item counts as active, so free-text entries are treated as active.
     */
    open fun isActive(): Boolean = apiItem()?.is_active ?: true

    /**
     * Free text requires both that there is no item and that there is a free-text entry; a wrapper
     * that has both counts as an item.
     */
    open fun isFreeText(): Boolean = apiItem() == null && apiFreeText() != null

    open val hasDiscount: Boolean
        get() = apiItemDiscountPrice?.takeIf { it > 0F } != null

    /**
     * Uses the same greater-than-zero test as hasDiscount, e.g. 0F gives null and 49.9F gives
     * 49.9F.
     */
    open val discountPrice: Float?
        get() = apiItemDiscountPrice?.takeIf { it > 0F }

    open val resultPrice: Float
        get() = apiItemResultPrice

    open val regularPrice: Float
        get() = apiItemPrice

    open val onHandRaw: Int
        get() = apiItemOnHand

    open val storeId: Int?
        get() = apiItemStore?.id

    open val storeAddres: String
        get() = apiItemStore?.address ?: ""

    open val storeType: String
        get() = apiItemStore?.type ?: ""

    /**
     * Converted with fromVioletTime before use; refreshLabel compares it with the current time
     * through getDaysTo.
     */
    open val promoTo: Long?
        get() = apiItemPromoTo?.fromVioletTime()

    open val expirationDate: Long?
        get() = apiItemExpirationDate?.fromVioletTime()

    fun isCanBuy(): Boolean = apiItemCanBuy

    fun isMinPrice(): Boolean = apiItemIsMinPrice

    /**
     * Base defaults for composition, hashtags and shelf life return nothing; subclasses override
     * these to supply real values.
     */
    open fun getCompositions(): String? = null

    open fun getHashtags(): List<String> = emptyList()

    open fun getShelfLife(): Unit? = null

    /**
     * Takes only the first layout entry; gives null when there is no item or the layout list is
     * empty.
     */
    open val section_layout: APIItemLayout?
        get() = apiItem()?.layout?.firstOrNull()

    open val category_id: Int?
        get() = apiItem()?.category_id

    /**
     * Returns the item itself, so callers read flags from the same object as apiItem().
     */
    open fun getFlags(): APIItemExtended? = apiItem()

    abstract val isInCart: Boolean

    abstract val isCollision: Boolean

    /**
     * Backing catalog item, null for free-text entries; nearly every helper below branches on
     * whether it is present.
     */
    abstract fun apiItem(): APIItemExtended?

    abstract fun apiFreeText(): APIFreeText?

    abstract fun apiListItemState(): APIListItemState?

    abstract val lastChangedDate: Long?

    abstract fun addToCart()

    abstract fun removeFromCart()

    abstract fun refreshActionState(uiAction: TextView)

    /**
     * Multiplied by the unit price in getPersonalPrice.
     */
    abstract var personalQuantity: Float

    /**
     * A missing item, tenant or personal_factor defaults to 0.0001, which is not below the
     * threshold, so missing data counts as bought; e.g. a factor of 0.00005 returns true and
     * 0.0002 returns false.
     */
    open fun isNeverBought(): Boolean {
        val item = this.apiItem()
        val tenantData = item?.tenant
        val factor = tenantData?.personal_factor ?: 0.0001f
        return factor < 0.0001f
    }

    /**
     * Skips views without a background drawable; otherwise tints with the free-text colour, or
     * opaque white when there is no free-text meta or no parsed colour.
     */
    open fun refreshPicBackground(uiPic: VioletImageView) {
        uiPic.background ?: return
        val color = apiFreeText()?.meta?.run { parseColor() }
        uiPic.setBackgroundTintCompat(color ?: 0xffffffff.toInt())
    }

    open fun clearPic(uiPic: VioletImageView) {
        uiPic.setImageResource(R.drawable.ic_zero)
    }

    /**
     * Returns at most one image: the free-text meta image for free text, otherwise the item image,
     * and an empty list when that image is null; each image carries both fallbacks.
     */
    open fun getPics(
        alternativeDrawable: Drawable? = null,
        alternative: Int = R.drawable.ic_zero
    ): List<ImageItem> = listOfNotNull(
        if (isFreeText()) this.apiFreeText()?.meta?.img else this.apiItem()?.img
    ).map {
        ImageItem(it, alternativeDrawable, alternative)
    }

    /**
     * Picks the image source with isFreeText; a present image is loaded with requestAPIImage,
     * which also receives the fallbacks; without an image the fallback drawable is set, and only
     * when that drawable is null the fallback resource is used.
     */
    open fun refreshPic(
        uiPic: VioletImageView,
        alternativeDrawable: Drawable? = null,
        alternative: Int = R.drawable.ic_zero,
        onSuccess: ((APIImage, Drawable) -> Unit)? = null
    ) {
        if (isFreeText()) {
            this.apiFreeText()?.meta?.img?.run {
                uiPic.requestAPIImage(
                    this,
                    alternativeDrawable = alternativeDrawable,
                    alternativeRes = alternative,
                    onSuccess = onSuccess
                )
            } ?: alternativeDrawable?.run {
                uiPic.setImageDrawable(this)
            } ?: uiPic.setImageResource(alternative)
        } else {
            this.apiItem()?.img?.run {
                uiPic.requestAPIImage(
                    this,
                    alternativeDrawable = alternativeDrawable,
                    alternativeRes = alternative,
                    onSuccess = onSuccess
                )
            } ?: alternativeDrawable?.run {
                uiPic.setImageDrawable(this)
            } ?: uiPic.setImageResource(alternative)
        }
    }

    /**
     * The item name takes precedence over the free-text text, and the view shows an empty string
     * when neither exists; the mark state is then passed to setCrossText.
     */
    open fun refreshName(uiName: TextView) {
        uiName.text = this.apiItem()?.name
            ?: this.apiFreeText()?.text
            ?: ""
        uiName.setCrossText(isMarked)
    }

    /**
     * A missing or blank sku hides the view entirely; otherwise the view is filled with the
     * prefixed sku and made visible.
     */
    open fun refreshSku(uiSku: TextView, masked: Boolean = false) {
        if (this.apiItem()?.sku?.isNotBlank() == true) {
            if (masked) {
                // Only the last two characters stay readable
                var asterisked = ""
                // Builds the masked copy one character at a time, e.g. 123456 becomes ****56; for
                // skus of one or two characters every index passes the test, so nothing is hidden.
                this.apiItem()?.sku?.let { sku ->
                    sku.forEachIndexed { index, char ->
                        asterisked += if (index >= sku.length - 2) char else '*'
                    }
                }
                uiSku.text = "Арт. $asterisked"
            } else {
                uiSku.text = "Арт. ${this.apiItem()?.sku ?: ""}"
            }
            uiSku.visible()
        } else {
            uiSku.gone()
        }
    }

    /**
     * Needs a non-negative stock code and a regular price above 0.001; e.g. a price of 0 or a
     * stock code of -1 makes the item unavailable.
     */
    open fun isAvailable(): Boolean =
        apiItemOnHand >= 0 && apiItemPrice > 0.001

    /**
     * Shows resultPrice, but only when the regular price is above 0.001; unauthorised users get
     * the "from" price pattern. A zero regular price shows the common zero string and leaves the
     * text colour unchanged.
     */
    open fun refreshPrice(uiPrice: TextView, isAuthorized: Boolean = true) {
        val context = uiPrice.context

        if (apiItemPrice > 0.001) {
            uiPrice.setTextColor(context.getColorCompat(R.color.text_main))
            val price = resultPrice
            uiPrice.text = if (isAuthorized)
                uiPrice.context.getString(R.string.pattern_price_f, price)
            else
                uiPrice.context.getString(R.string.pattern_from_price_f, price)
        } else {
            uiPrice.setText(R.string.common_zero)
        }
    }

    /**
     * A regular price below 0.001 clears the text; otherwise the result price is shown in the main
     * text colour before the discount check below may recolour it.
     */
    open fun refreshPriceWithPromo(uiPrice: TextView, isAuthorized: Boolean = true) {
        val context = uiPrice.context

        if (apiItemPrice < 0.001) {
            uiPrice.text = ""
        } else {
            uiPrice.setTextColor(context.getColorCompat(R.color.text_main))
            val price = apiItemResultPrice.roundTo0p01()
            uiPrice.text = if (isAuthorized)
                context.getString(R.string.pattern_price_f, price)
            else
                context.getString(R.string.pattern_from_price_f, price)

            val item = this.apiItem()
            // Recolouring needs both flags and a positive discount price: orange for personal
            // offers and red otherwise; an item without flags keeps the main text colour.
            item?.flags?.let { flags ->
                if (apiItemDiscountPrice != null && apiItemDiscountPrice!! > 0) {
                    if (flags.personal) {
                        uiPrice.setTextColor(context.getColorCompat(R.color.orange))
                    } else {
                        uiPrice.setTextColor(context.getColorCompat(R.color.red))
                    }
                }
            }

        }
    }

    /**
     * Fills the amount and counter from tenant quantity. For items, the can-buy check comes first,
     * so an item that cannot be bought and also has no stock shows the not-active notice; a stock
     * code below 1 shows out-of-stock; otherwise the result price is shown. For free text, only
     * the price view is cleared.
     */
    open fun refreshItemPersonalAmount(context: Context, uiAmount: TextView, uiCounter: TextView, uiPrice: TextView?) {
        val personalAmountText = getPersonalAmountText(context)
        personalAmountText.logDebug("Text1: Personal amount: $personalAmountText, name=${this.apiItem()?.name}")
        uiAmount.text = personalAmountText
        uiCounter.text = getPersonalCountText(context)

        val item = this.apiItem()
        val ft = this.apiFreeText()

        if (item != null) {
            if (!apiItemCanBuy) {
                uiPrice?.setTextColor(context.getColorCompat(R.color.accent))
                uiPrice?.setText(R.string.goods_not_active)
            } else if (apiItemOnHand < 1) {
                uiPrice?.setTextColor(context.getColorCompat(R.color.accent))
                uiPrice?.setText(R.string.goods_now_out_of_leftovers)
            } else {
                uiPrice?.setTextColor(context.getColorCompat(R.color.text_main))
                uiPrice?.text = context.getString(R.string.pattern_price_f, resultPrice)
            }
        } else if (ft != null) {
            uiPrice?.text = ""
        }
    }

    open fun refreshPersonalAmount(uiAmount: TextView) {
        val context = uiAmount.context
        uiAmount.text = getPersonalAmountText(context)
    }

    open fun refreshSummaryAmount(uiAmount: TextView) {
        val context = uiAmount.context
        uiAmount.text = getSummaryAmountText(context)
    }

    /**
     * Uses the item colour when there is an item, otherwise the free-text meta colour; falls back
     * to opaque white when no colour parses.
     */
    open fun refreshColorState(uiBottomColor: View) {
        val item = this.apiItem()
        uiBottomColor.setBackgroundColor(
            (if (item != null) item.parseColor() else this.apiFreeText()?.meta?.run { parseColor() })
                ?: 0xffffffff.toInt()
        )
    }

    /**
     * Formats the item's consumption_quantity; returns an empty string when there is no item.
     */
    open fun getSummaryCountText(context: Context): String {
        return this.apiItem()?.run {
            countText(context, consumption_quantity)
        } ?: ""
    }

    /**
     * Formats the quantity with the item's measure unit through quantityStyle; the unit is an
     * empty string when there is no item.
     */
    open fun countText(context: Context, quantity: Float): String {
        val item = this.apiItem()
        val unitName = item?.measure_unit ?: ""
        return quantity.quantityStyle(unitName)
    }

    /**
     * Creates empty tenant data when the item has none and attaches it before reading the
     * quantity, so afterwards a present item always has a tenant; with no item, the quantity of a
     * fresh APIItemTenantData is formatted instead.
     */
    open fun getPersonalCountText(context: Context): String {
        val item = this.apiItem()
        val tenantData = item?.tenant ?: APIItemTenantData()
        this.apiItem()?.tenant = tenantData
        return (tenantData.quantity.run {
            countText(context, this)
        }).run {
            this.logDebug("Text1 $this")
            this
        }

    }

    /**
     * Same tenant creation as getPersonalCountText, but formats through amountText, so free-text
     * entries return their note instead of a quantity.
     */
    open fun getPersonalAmountText(context: Context): String {
        val item = this.apiItem()
        val tenantData = item?.tenant ?: APIItemTenantData()
        this.apiItem()?.tenant = tenantData
        return (tenantData.quantity.run {
            amountText(context, this)
        }).run {
            this.logDebug("Text1: $this")
            this
        }

    }

    /**
     * Multiplies the chosen unit price by personalQuantity before roundTo0p01; e.g. a result price
     * of 49.9 with quantity 3 gives 149.7, and a regular price of 59.9 without the discount gives
     * 179.7.
     */
    open fun getPersonalPrice(includeDiscount: Boolean = true): Float {
        val price = if (includeDiscount) apiItemResultPrice else apiItemPrice
        return (price * personalQuantity).roundTo0p01()
    }

    open fun getSummaryAmountText(context: Context): String {
        return this.apiItem()?.run {
            amountText(context, consumption_quantity)
        } ?: ""
    }

    /**
     * For free text the quantity argument is ignored and the meta note is returned, or an empty
     * string when there is none.
     */
    fun amountText(context: Context, quantity: Float): String {
        if (isFreeText()) {
            return this.apiFreeText()?.meta?.note ?: ""
        }

        val unit = this.apiItem()?.measure_unit ?: ""

        return quantity.quantityStyle(unit).run {
            this.logDebug("Text1_amountText: $this"); this
        }
    }

    /**
     * Shows the bar with the average rate when that rate is positive; the numeric text is set only
     * when isShowValue is true, otherwise its visibility is left as it was. No item or a rate of
     * zero or below hides both views.
     */
    open fun refreshRating(uiRating: TextView, uiRatingBar: RatingBar, isShowValue: Boolean = false) {
        this.apiItem()?.run {
            if (rate > 0F) {
                uiRatingBar.rating = rate
                uiRatingBar.visible()
                if (isShowValue) {
                    uiRating.setTextArgs(R.string.pattern_rating_f, rate)
                    uiRating.visible()
                }
            } else {
                uiRating.gone()
                uiRatingBar.gone()
            }
        } ?: run {
            uiRating.gone()
            uiRatingBar.gone()
        }
    }

    /**
     * Same visibility rules as the RatingBar overload, but the image is only shown or hidden, and
     * the value is shown by default.
     */
    open fun refreshRating(uiRating: TextView, uiRatingBar: ImageView, isShowValue: Boolean = true) {
        this.apiItem()?.run {
            if (rate > 0F) {
                uiRatingBar.visible()
                if (isShowValue) {
                    uiRating.setTextArgs(R.string.pattern_rating_f, rate)
                    uiRating.visible()
                }
            } else {
                uiRating.gone()
                uiRatingBar.gone()
            }
        } ?: run {
            uiRating.gone()
            uiRatingBar.gone()
        }
    }

    /**
     * Uses the user's own my_rate rather than the average; a null personal block or null my_rate
     * hides both views.
     */
    open fun refreshMyRating(uiRating: TextView, uiRatingBar: ImageView, isShowValue: Boolean = true) {
        this.apiItem()?.personal?.my_rate?.let { myRate ->
            if (myRate > 0F) {
                uiRatingBar.visible()
                if (isShowValue) {
                    uiRating.setTextArgs(R.string.pattern_rating_f, myRate)
                    uiRating.visible()
                }
            } else {
                uiRating.gone()
                uiRatingBar.gone()
            }
        } ?: run {
            uiRating.gone()
            uiRatingBar.gone()
        }
    }

    /**
     * Chooses between three layouts. A discount shows the old and discounted prices and hides the
     * rating and plain price. With no discount in the selected store, the rating and price are
     * shown. With no discount elsewhere, the old price and price are shown without the rating.
     */
    open fun refreshStyle(uiPrice: TextView, uiPriceOld: TextView, uiPriceDiscount: TextView, uiRatingLayout: LinearLayout) {
        val item = this.apiItem()
        if ((apiItemDiscountPrice ?: 0F) > 0F) {
            uiPriceOld.visibility = View.VISIBLE
            uiPriceDiscount.visibility = View.VISIBLE
            uiRatingLayout.visibility = View.GONE
            uiPrice.visibility = View.GONE
        } else {

            // A missing item counts as not being in the selected store.
            if (item?.isInSelectedStore == true) {
                uiPriceOld.visibility = View.GONE
                uiPriceDiscount.visibility = View.GONE
                uiRatingLayout.visibility = View.VISIBLE
                uiPrice.visibility = View.VISIBLE
            } else {
                uiPriceOld.visibility = View.VISIBLE
                uiPriceDiscount.visibility = View.GONE
                uiRatingLayout.visibility = View.GONE
                uiPrice.visibility = View.VISIBLE
            }
        }
    }

    /**
     * With a positive discount, the main text is the discount price, the regular price is passed
     * as the second setPrice argument, and the style is red; otherwise the regular price is shown
     * alone in the main colour. E.g. regular 100 and discount 80 sets 80 with 100.
     */
    open fun refreshPrice(view: PriceWidget, isAuthorized: Boolean = true) {
        val pattern = if (isAuthorized)
            R.string.pattern_price_f
        else
            R.string.pattern_from_price_f

        val priceSale = apiItemDiscountPrice?.takeIf { it > 0F }?.let {
            view.widgetContext.getString(pattern, it)
        }
        val priceOld = view.widgetContext.getString(pattern, apiItemPrice)
        val price = priceSale ?: priceOld
        if (priceSale.isNullOrBlank()) {
            view.setPrice(price, null)
        } else {
            view.setPrice(price, priceOld)
        }

        if (priceSale != null) view.updatePriceStyle(
            view.widgetContext.getColorCompat(R.color.red)
        )
        else view.updatePriceStyle(
            view.widgetContext.getColorCompat(R.color.text_main)
        )
    }

    /**
     * Returns false for missing items or items that cannot be bought, clearing the widget only for
     * free text; otherwise it sets personal totals and returns true. The old total is passed only
     * when the discounted total is lower, e.g. 149.7 against 179.7; equal totals show a single
     * price in the main colour.
     */
    open fun refreshPersonalPrice(view: PriceWidget): Boolean {
        val item = this.apiItem()
        val context = view.widgetContext
        val ft = this.apiFreeText()

        if (item == null || !isCanBuy()) {
            if (ft != null) {
                view.setPrice("", null)
            }
            return false
        } else {
            val priceOld = getPersonalPrice(false)
            val price = getPersonalPrice(true)

            view.setPrice(
                context.getPrice(price),
                if (price < priceOld) context.getPrice(priceOld) else null
            )
            if (price < priceOld) view.updatePriceStyle(
                context.getColorCompat(R.color.red)
            ) else view.updatePriceStyle(
                context.getColorCompat(R.color.text_main)
            )
            return true
        }
    }

    /**
     * Shows the regular price in the secondary colour and passes true to setCrossText; the
     * discount price is red, and a null discount is formatted as 0.
     */
    open fun refreshDiscount(uiPriceOld: TextView, uiPriceDiscount: TextView, isAuthorized: Boolean = true) {
        val item = this.apiItem()

        val pattern = if (isAuthorized)
            R.string.pattern_price_f
        else
            R.string.pattern_from_price_f

        uiPriceOld.text = if (isAuthorized)
            uiPriceOld.context.getString(R.string.pattern_price_f, apiItemPrice)
        else
            uiPriceOld.context.getString(R.string.pattern_from_price_f, apiItemPrice)
        uiPriceOld.setTextColor(uiPriceOld.context.getColorCompat(R.color.text_secondary))
        uiPriceOld.setCrossText(true)

        uiPriceDiscount.setTextArgs(pattern, apiItemDiscountPrice ?: 0F)
        uiPriceDiscount.setTextColorRes(R.color.red)
    }

    /**
     * Maps relation_type to a short caption; a missing item or type hides the view and returns at
     * once. Types that name a reference product cut it to 12 characters and add an ellipsis inside
     * the quotes when it is longer; without a reference product a generic caption is used. Unknown
     * types give blank text, which hides the view.
     */
    open fun refreshRelation(relation: TextView) {
        val item = this.apiItem()
        val refProduct = this.apiItem()?.ref_product

        val text = when (item?.relation_type ?: run {
            relation.gone()
            return
        }) {
            "personal" -> "Для Вас"
            "elastic" -> "Интересная цена"
            "premium" -> "Интересная цена"
            "smart" -> "Не забудьте купить"
            "rel_friends" -> refProduct?.let {
                "Берут с '${it.take(12)}" + (if (it.length > 12) "...'" else "'")
            } ?: "Берет окружение"
            "rel_public" -> refProduct?.let {
                "Берут с '${it.take(12)}" + (if (it.length > 12) "...'" else "'")
            } ?: "Берут вместе"
            "taste" -> refProduct?.let {
                "Подходит к '${it.take(12)}" + (if (it.length > 12) "...'" else "'")
            } ?: "По вкусу"
            "on_shelf" -> refProduct?.let {
                "Рядом c '${it.take(12)}" + (if (it.length > 12) "...'" else "'")
            } ?: "Рядом на полке"
            else -> ""
        }

        if (text.isBlank()) {
            relation.gone()
        } else {
            relation.text = text
            relation.visible()
        }
    }

    /**
     * A source of friend overrides the relation type and shows the profile icon. Otherwise
     * personal, elastic and premium use the offer icon; smart, taste and on_shelf use the connect
     * icon; rel_friends and rel_public use the profile icon; unknown types map to 0 and hide the
     * view.
     */
    open fun refreshRelation(pic: ImageView) {
        val item = this.apiItem()

        if (item?.source == "friend") {
            pic.setImageResource(R.drawable.ic_profile_line)
            pic.visible()
            return
        }

        val src = when (this.apiItem()?.relation_type ?: run {
            pic.gone()
            return
        }) {
            "personal" -> R.drawable.ic_offer_line
            "elastic" -> R.drawable.ic_offer_line
            "premium" -> R.drawable.ic_offer_line
            "smart" -> R.drawable.ic_connect
            "rel_friends" -> R.drawable.ic_profile_line
            "rel_public" -> R.drawable.ic_profile_line
            "taste" -> R.drawable.ic_connect
            "on_shelf" -> R.drawable.ic_connect
            else -> 0
        }

        if (src != 0) {
            pic.setImageResource(src)
            pic.visible()
        } else {
            pic.gone()
        }
    }

    /**
     * Reads the relation icon's current visibility, so call it after refreshRelation(pic) has set
     * that icon for this item. The own rating wins, with the icon untinted; the average is tinted
     * black. Both are rounded to an integer, e.g. my_rate 3.6 shows 4, and with no my_rate an
     * average of 4.4 shows 4.
     */
    open fun refreshRating(uiRating: TextView, uiRatingBar: ImageView, picRelation: ImageView) {
        if (picRelation.isVisible) {
            uiRating.gone()
            uiRatingBar.gone()
            return
        }

        val myRate = this.apiItem()?.personal?.my_rate
        this.apiItem()?.run {
            if (myRate != null && myRate > 0F) {
                uiRatingBar.visible()
                uiRatingBar.clearTintCompat()
                uiRating.setTextArgs(R.string.pattern_rating_d, round(myRate).toInt())
                uiRating.visible()
                return
            } else if (rate > 0F) {
                uiRatingBar.visible()
                uiRatingBar.setTintCompatRes(R.color.app_black)
                uiRating.setTextArgs(R.string.pattern_rating_d, round(rate).toInt())
                uiRating.visible()
                return
            }
        }
        uiRating.gone()
        uiRatingBar.gone()
    }

    /**
     * Depends on the rating view's visibility, so it must run after refreshRating; only the
     * friend_buy source changes the icon, and other sources leave it as it is.
     */
    open fun refreshFriendBuy(pic: ImageView, uiRating: TextView) {
        if (uiRating.isVisible) {
            return
        }

        if (this.apiItem()?.source == "friend_buy") {
            pic.setImageResource(R.drawable.ic_profile_line)
            pic.visible()
            return
        }
    }

    /**
     * Acts only when an item exists and is explicitly outside the selected store: shows the
     * address for authorised users and the store type otherwise; in all other cases the text is
     * left untouched.
     */
    open fun refreshInSelectedStore(uiText: TextView, isAuthorized: Boolean = true) {
        val item = this.apiItem()

        if (item?.isInSelectedStore == false) {
            if (isAuthorized) {
                uiText.text = apiItemStore?.address ?: ""
            } else {
                uiText.text = apiItemStore?.type ?: ""
            }
            uiText.setCrossText(false)
        }
    }

    /**
     * Items that are not synchronised show the grey sync label and return early, before the
     * discount, flag and personal checks below.
     */
    open fun refreshLabel(uiLabel: TextView) {

        if (!apiItemIsSyncronized) {
            uiLabel.setText(R.string.discount_goods_syncronization)
            uiLabel.setTextColor(uiLabel.context.getColorCompat(R.color.white))
            uiLabel.setBackgroundResource(R.drawable.shape_label_gray)
            uiLabel.visibility = View.VISIBLE
            return
        }

        // The percentage is the floor of the discount fraction times 100, e.g. 0.157 gives 15; a
        // null fraction gives 0.
        val isVisible = if (apiItemDiscountPrice != null && apiItemDiscountPrice!! > 0) {
            uiLabel.setTextArgs(
                R.string.pattern_discount,
                floor(apiItemDiscount?.times(100F) ?: 0F).toInt()
            )

            val promo = promoTo
            // More than one day left until the promo ends uses the outlined label style; no end
            // date or at most one day left uses the filled style.
            if (promo != null && System.currentTimeMillis().getDaysTo(promo) > 1L) {
                if (this.apiItem()?.flags?.personal == true) {
                    uiLabel.setTextColor(uiLabel.context.getColorCompat(R.color.orange))
                    uiLabel.setBackgroundResource(R.drawable.shape_label_discount_orange)
                    uiLabel.gone()
                } else {
                    uiLabel.setTextColor(uiLabel.context.getColorCompat(R.color.red))
                    uiLabel.setBackgroundResource(R.drawable.shape_label_discount)
                }
            } else {
                uiLabel.setTextColor(uiLabel.context.getColorCompat(R.color.white))
                if (this.apiItem()?.flags?.personal == true) {
                    uiLabel.setBackgroundResource(R.drawable.shape_label_discount_filled_orange)
                } else {
                    uiLabel.setBackgroundResource(R.drawable.shape_label_discount_filled)
                }
            }
            true
        } else {
            val flags = this.apiItem()?.flags

            // The popular flag is checked before new, so an item with both flags shows the popular
            // label.
            when {
                flags?.popular == true -> {
                    uiLabel.setText(R.string.discount_goods_popular)
                    uiLabel.setTextColor(uiLabel.context.getColorCompat(R.color.white))
                    uiLabel.setBackgroundResource(R.drawable.shape_label_popular)
                    true
                }
                flags?.new == true -> {
                    uiLabel.setText(R.string.discount_goods_new)
                    uiLabel.setTextColor(uiLabel.context.getColorCompat(R.color.white))
                    uiLabel.setBackgroundResource(R.drawable.shape_label_new)
                    true
                }
                else -> false
            }
        }

        uiLabel.visibility = if (isVisible) View.VISIBLE else View.GONE

        if (uiLabel.text == "0 %") {
            uiLabel.visibility = View.GONE
        }

        // In the synchronised path, a personal flag hides the label whichever branch filled it,
        // overriding the visibility set above.
        if (this.apiItem()?.flags?.personal == true) {
            uiLabel.visibility = View.GONE
        }
    }

    /**
     * Does nothing when there is no item or no tenant.
     */
    open fun toggleMarked() {
        this.apiItem()?.tenant?.run {
            is_marked = !is_marked
        }
    }

    /**
     * Adds step to the tenant quantity and clamps it at zero, e.g. 1 plus -2 gives 0.
     */
    open fun changeAmount(step: Float) {
        val item = this.apiItem()
        val tenantData = item?.tenant ?: APIItemTenantData()
        tenantData.let { tenant ->
            tenant.quantity += step
            if (tenant.quantity < 0) {
                tenant.quantity = 0F
            }
        }

        (this as? PersonalGoodsWrapper)?.run {
            this.item.quantity += step
            if (this.item.quantity < 0) {
                this.item.quantity = 0F
            }
            tenantData.quantity = this.item.quantity
        }

        // Attaches the tenant, which may be new; with no item, the new data is discarded.
        item?.tenant = tenantData
    }

    /**
     * Stock codes 1, 2 and 3 pick a few, normal or many prefix followed by the quantity text; any
     * other code returns the none string alone. E.g. a quantity of 7.6 shows as 7, 0.4 stays 0.4,
     * and zero or less gives the common zero string.
     */
    fun availabilityText(resources: Resources): String {
        val availableQty =
            if (apiItemOnHandQty > 0F) {
                when {
                    apiItemOnHandQty > 1F -> floor(apiItemOnHandQty)
                    else -> apiItemOnHandQty
                }.let { qty ->
                    if (qty > 0F) {
                        val unit = this.apiItem()?.measure_unit ?: ""
                        resources.getString(R.string.goods_exists_qty, qty.quantityStyle(unit))
                    } else resources.getString(R.string.common_zero)
                }
            } else resources.getString(R.string.common_zero)

        return when (onHandRaw) {
            1 -> resources.getString(R.string.goods_exists_few) + availableQty
            2 -> resources.getString(R.string.goods_exists_normal) + availableQty
            3 -> resources.getString(R.string.goods_exists_many) + availableQty
            else -> resources.getString(R.string.goods_exists_none)
        }
    }

    /**
     * Takes resources from the picture or the text view and returns when both are null. An item
     * that cannot be bought gets a red remove icon, the not-active text and a hidden complain
     * button. Otherwise the cart icon is green for codes 2 and 3 and red for everything else, and
     * the quantity text uses the same colour.
     */
    fun refreshQuantity(uiPic: AppCompatImageView?, uiQuantity: TextView?, uiComplainBtn: View?) {
        val res = uiPic?.resources ?: uiQuantity?.resources ?: return

        if (!isCanBuy()) {
            uiPic?.setImageResource(R.drawable.ic_shop_remove)
            uiPic?.setColorFilter(res.getColor(R.color.red), PorterDuff.Mode.SRC_IN)
            uiQuantity?.setText(R.string.goods_not_active)

            uiQuantity?.setTextColorRes(R.color.red)
            uiComplainBtn?.gone()
        } else {
            var greenColor: Int = res.getColor(R.color.green)

            var qualityColor: Int = res.getColor(R.color.text_main)

            val availableQty = availabilityText(res)

            when (onHandRaw) {
                1 -> {
                    greenColor = res.getColor(R.color.red)
                    qualityColor = greenColor
                }
                2, 3 -> {
                }
                else -> {
                    greenColor = res.getColor(R.color.red)
                    qualityColor = greenColor
                }
            }

            uiPic?.setImageResource(R.drawable.ic_shopping_cart)
            uiPic?.setColorFilter(greenColor, PorterDuff.Mode.SRC_IN)

            // The label and a trailing space stay uncoloured; only the appended availability text
            // gets the colour span.
            val textColored = SpannableStringBuilder("${res.getString(R.string.goods_quantity)} ").append(
                availableQty, ForegroundColorSpan(qualityColor)
            )
            uiQuantity?.setText(textColored)
            uiComplainBtn?.visible()
        }
    }

    /**
     * Like availabilityText but floors every positive quantity, e.g. 0.4 becomes 0 before styling;
     * uses apiItemOnHand directly and colours codes 2 and 3 secondary and all others red. Items
     * that cannot be bought get empty text.
     */
    fun refreshSummaryTextAmount(uiAmount: TextView, isAuthorized: Boolean = true) {
        val item = this.apiItem()

        if (!isCanBuy()) {
            uiAmount.text = ""
        } else {
            val availableQty =
                if (apiItemOnHandQty > 0F) {
                    uiAmount.context.getString(
                        R.string.goods_exists_qty,
                        floor(apiItemOnHandQty).quantityStyle(this.apiItem()?.measure_unit ?: "")
                    )
                } else uiAmount.context.getString(R.string.common_zero)

            uiAmount.text = when (apiItemOnHand) {
                1 -> uiAmount.context.getString(R.string.goods_exists_few) + availableQty
                2 -> uiAmount.context.getString(R.string.goods_exists_normal) + availableQty
                3 -> uiAmount.context.getString(R.string.goods_exists_many) + availableQty
                else -> uiAmount.context.getString(R.string.goods_exists_none)
            }

            when (apiItemOnHand) {
                2, 3 -> {
                    uiAmount.setTextColor(uiAmount.context.getColorCompat(R.color.text_secondary))
                }
                else -> {
                    uiAmount.setTextColor(uiAmount.context.getColorCompat(R.color.red))
                }
            }
        }
    }

    /**
     * Builds the item page address from the item id and hands a fixed title and the message to
     * shareText.
     */
    open fun shareGoods(context: Context) {
        val link = Uri.parse("https://shop.example/catalog/items/${this.apiItem()?.id}/")
        context.shareText(
            "Поделиться товаром",
            "Интересный товар: $link"
        )
    }

    /**
     * True while the countdown from the last modification is still positive.
     */
    fun isModifiedLessThanMinsAgo(): Boolean {
        return diffModifiedTime > 0L
    }

    /**
     * Null always passes the modifiedBy setter check, so this clears the modifier unconditionally
     * along with its time and animation flag.
     */
    fun resetModified() {
        modifiedBy = null
        _modifiedTime = 0L
        isModifiedAnimated = false
    }
}

/**
 * Private keys shared by the Bundle put and get pairs below; each getter reads the same key that
 * its setter writes.
 */
private const val KEY_PRODUCT = "key.product"
private const val KEY_PRODUCT_ID = "key.product.id"
private const val KEY_COMMENT_RATE = "key.comment.rate"
private const val KEY_COMMENT_MESSAGE = "key.comment.message"
private const val KEY_COMMENT_ANONYMOUS = "key.comment.anonymous"
private const val KEY_CLARIFY_LIST_ITEM_ID = "key.clarify.list.item.id"
private const val KEY_CURRENT_PRICE = "key.current.price"
private const val KEY_PRODUCT_USE_CURRENT_STORE = "key.product.use.current.store"

// Any wrapper that is not already a default one is expected to be a personal one
fun GoodsWrapper.asDefault(): GoodsWrapper = when(this) {
    is DefaultGoodsWrapper -> this
    else -> (this as PersonalGoodsWrapper).item.toAPIItemExtended()
        ?.let { DefaultGoodsWrapper(-1, item = it) } ?: this
}

/**
 * Any wrapper that is neither current nor personal fails the cast with ClassCastException; a list
 * state without an embedded item returns the wrapper unchanged. New wrappers get type -1.
 */
fun GoodsWrapper.asCurrent(): GoodsWrapper = when(this) {
    is CurrentStoreGoodsWrapper -> this
    else -> (this as PersonalGoodsWrapper).item.toAPIItemExtended()
        ?.let { CurrentStoreGoodsWrapper(-1, item = it) } ?: this
}

/**
 * Changes and returns the embedded item itself: an existing tenant gets its mark and quantity
 * overwritten from the list state, otherwise new tenant data is built from them; currency is
 * copied and my_rate is cleared. A null item gives null.
 */
fun APIListItemState.toAPIItemExtended(): APIItemExtended? = item?.apply {
    tenant = item?.tenant?.apply {
        is_marked = this@toAPIItemExtended.is_marked
        quantity = this@toAPIItemExtended.quantity
    } ?: APIItemTenantData(this@toAPIItemExtended.quantity, this@toAPIItemExtended.is_marked)
    currency = this@toAPIItemExtended.currency
}?.apply {
    personal = item?.personal?.apply {
        my_rate = null
    }
}

/**
 * Wraps this item in a list state with zeroed fields, then replaces the tenant with fresh data
 * that carries only the old personal_factor forward.
 */
fun APIItemExtended.toAPIListItemState(): APIListItemState = APIListItemState(0L, 0, product_id, 0f, 0f, currency,
    0f, false, false, 0.0, this, null, null, null).apply {
    item?.tenant = APIItemTenantData(0f, false, false, tenant?.personal_factor)
}

/**
 * The default state is UNRESOLVED_STATE when localState is present. An id of 0 is replaced with a
 * random long, which changes the state object itself, so later calls keep that first random id.
 */
fun APIListItemState.toGoodsWrapper(
    type: Int,
    homeItemState: HomeItemState = if (localState == null) HomeItemState.DEFAULT else HomeItemState.UNRESOLVED_STATE,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    if ( id == 0L)
        id = Random().nextLong()
    return PersonalGoodsWrapper(type, homeItemState, delayCloseAnim, this)
}

/**
 * Each factory wraps this item in one wrapper kind, passing its arguments to the constructor in
 * order.
 */
fun APIItemExtended.toGoodsWrapper(
    type: Int,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return DefaultGoodsWrapper(type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toCurrentStoreGoodsWrapper(
    type: Int,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return CurrentStoreGoodsWrapper(type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toBarcodeGoodsWrapper(
    barcode: String,
    quantityPlan: Float = 0f,
    status: Int,
    refId: Int,
    havePhoto: Boolean = false,
    type: Int = 0,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return BarcodeGoodsWrapper(barcode, quantityPlan, status, refId, havePhoto, type, homeItemState, delayCloseAnim, this)
}

fun APIItemExtended.toDeliveryGoodsWrapper(
    state: Int,
    orderLinePhoto: APIImage?,
    type: Int = 0,
    homeItemState: HomeItemState = HomeItemState.DEFAULT,
    delayCloseAnim: Long = 0,
): GoodsWrapper {

    return DeliveryGoodsWrapper(state, orderLinePhoto, type, homeItemState, delayCloseAnim, this)
}

/**
 * Toggles only CHANGE_AMOUNT back to DEFAULT; any other state, including UNRESOLVED_STATE, becomes
 * CHANGE_AMOUNT.
 */
fun GoodsWrapper.changeAmountState() {

    homeItemState = if (homeItemState == HomeItemState.CHANGE_AMOUNT)
        HomeItemState.DEFAULT else HomeItemState.CHANGE_AMOUNT

}

/**
 * Checks only the wrapper key; a bundle holding just a product id returns false.
 */
fun Bundle.containsProductData(): Boolean = containsKey(KEY_PRODUCT)

/**
 * Returns the same bundle so several put calls can be chained.
 */
fun Bundle.putProduct(goods: GoodsWrapper): Bundle {

    putParcelable(KEY_PRODUCT, goods)

    return this
}

fun Bundle.getProduct(): GoodsWrapper? {

    return getParcelable(KEY_PRODUCT)
}

fun Bundle.putProductId(goodsId: Long): Bundle {

    putLong(KEY_PRODUCT_ID, goodsId)

    return this
}

/**
 * The safe cast turns a missing key or a value of another type into null instead of throwing.
 */
fun Bundle.getCommentRate(): Float? {

    return get(KEY_COMMENT_RATE) as? Float
}

fun Bundle.getCommentMessage(): String? {

    return get(KEY_COMMENT_MESSAGE) as? String
}

fun Bundle.getCommentAnonymous(): Boolean? {

    return get(KEY_COMMENT_ANONYMOUS) as? Boolean
}

/**
 * Writes all three comment keys together, so the three getters either all find values or all
 * return null.
 */
fun Bundle.putComment(rate: Float, message: String, isAnonymous: Boolean): Bundle {

    putFloat(KEY_COMMENT_RATE, rate)
    putString(KEY_COMMENT_MESSAGE, message)
    putBoolean(KEY_COMMENT_ANONYMOUS, isAnonymous)

    return this
}

/**
 * A stored id of 0 comes back as 0; only a missing key or a non-Long value gives null.
 */
fun Bundle.getProductId(): Long? {

    return get(KEY_PRODUCT_ID) as? Long
}

fun Bundle.putClarifyListItemId(clarifyListItemId: Long): Bundle {

    putLong(KEY_CLARIFY_LIST_ITEM_ID, clarifyListItemId)

    return this
}

fun Bundle.getClarifyListItemId(): Long? {

    return get(KEY_CLARIFY_LIST_ITEM_ID) as? Long
}

fun Bundle.putCurrentPrice(price: Float): Bundle {

    putFloat(KEY_CURRENT_PRICE, price)

    return this
}

fun Bundle.getCurrentPrice(): Float? {

    return get(KEY_CURRENT_PRICE) as? Float
}

fun Bundle.putUseCurrentStore(use: Boolean): Bundle {

    putBoolean(KEY_PRODUCT_USE_CURRENT_STORE, use)

    return this
}

fun Bundle.getUseCurrentStore(): Boolean? {

    return get(KEY_PRODUCT_USE_CURRENT_STORE) as? Boolean
}
