/*
 * Binds one scan-and-go goods row in a list: updateData reads a GoodsWrapper and sets the text,
 * visibility, styling and colors of every GoodsItemV2View sub-view it touches. Extra data comes
 * from optional downcasts to BarcodeGoodsWrapper and DeliveryGoodsWrapper. Favorites are turned
 * off, and the row always offers fill and delete actions. Each branch sets both the shown and
 * hidden state of its views, so a view can be bound again with different goods and keep nothing
 * from the last binding.
 */
package com.callerix.android.shopping.ui.component.goods

import android.graphics.Typeface
import android.view.View
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.managers.FrequentGoodsManager
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.wrappers.BarcodeGoodsWrapper
import com.callerix.android.shopping.models.wrappers.DeliveryGoodsWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.component.ContentActionsView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible

import kotlin.math.round

import org.koin.core.inject

class ScanNGoGoodsItemBehavior : GoodsItemBehavior {
    override var listener: GoodsItemBehavior.GoodsItemBehaviorListener? = null

    private val frequentGoodsManager: FrequentGoodsManager by inject()

    /**
     * Returns the same action set for all goods, whatever the wrapper type.
     */
    override fun contentActions(goods: GoodsWrapper): Int {
        return ContentActionsView.FILL_DELETE
    }

    /**
     * Favorites are off here: nothing is ever a favorite, and faveToSwitch below does nothing.
     */
    override fun isFave(id: Int): Boolean {
        return false
    }

    override fun faveToSwitch(item: APIItemExtended) {

    }

    override fun onAttachedToWindow() {
    }

    override fun onDetachedFromWindow() {
    }

    /**
     * Returns true, so this behavior is used to update rows.
     */
    override fun isUpdateBehavior() : Boolean {
        return true
    }

    override fun updateData(view: GoodsItemV2View, field: GoodsWrapper) {
        // Dragging stays locked for every bound row.
        view.lockDrag = true
        view.uiActions.setFilltype(contentActions(field))

        field.refreshName(view.uiName)
        field.refreshSku(view.uiSku, true)
        field.refreshColorState(view.uiColorState)
        view.uiAvailability.gone()

        // A plan counts only on barcode goods and only above zero, so 0 or a negative plan shows
        // the amount alone.
        val quantityPlan = (field as? BarcodeGoodsWrapper)?.quantityPlan?.takeIf { it > 0f }

        view.uiAmount.text = if (quantityPlan != null) {
            field.getPersonalAmountText(view.context) + " из " + field.amountText(view.context, quantityPlan)
        } else {
            field.getPersonalAmountText(view.context)
        }
        // The typeface is reset here because the piece branch below may make the text bold, and
        // that style would otherwise carry over to the next binding.
        view.uiAmount.setTypeface(null, Typeface.NORMAL)

        // When measure_step or tenant quantity is null, return@let leaves the text set above. For
        // piece goods it is replaced only when the tenant prefers piece quantity, e.g. quantity
        // 1.5 with step 0.5 rounds to 3, and a plan of 2.0 rounds to 4.
        field.apiItem()?.let { api_item ->
            val measure_step = (api_item.measure_step ?: return@let)
            val quantity = (api_item.tenant?.quantity ?: return@let)
            if (api_item.is_piece) {
                val amount = round(quantity / measure_step).toInt().toString() + " шт"
                if (api_item.tenant?.prefer_piece_quantity == true) {
                    view.uiAmount.text = if (quantityPlan != null) {
                        amount + " из " +
                            round(quantityPlan / measure_step).toInt().toString() + " шт"
                    } else {
                        amount
                    }
                    view.uiAmount.setTypeface(null, Typeface.BOLD)
                }
            }
        }

        // Uses GONE rather than INVISIBLE, so an empty amount takes no space in the layout.
        if (view.uiAmount.text.isBlank()) {
            view.uiAmount.gone()
        } else {
            view.uiAmount.visible()
        }

        //у скангоу простая магика есть ли цена или нет. потом надо сложить в более надежную эвристику
        if ((field as? BarcodeGoodsWrapper)?.isNoPrice == true) {
            view.uiPrice.invisible()
            view.uiPriceOld.invisible()
            view.uiPriceCrossline?.invisible()
            view.uiSync.visible()
        } else {
            view.uiPrice.visible()
            view.uiPriceOld.visible()
            view.uiPriceCrossline?.visible()

            // getPersonalPrice(true) is shown as the current price. getPersonalPrice(false) is
            // passed as the old price only when it is higher, e.g. 80 against 100 shows 80,
            // crosses out 100 and colors the price red.
            val personalPrice = field.getPersonalPrice(false)
            val price = field.getPersonalPrice(true)
            view.setPrice(view.context.getPrice(price), (if (price < personalPrice) {
                view.context.getPrice(personalPrice)
            } else {
                null
            }))

            if (price < personalPrice) {
                view.updatePriceStyle(view.context.getColorCompat(R.color.red))
            } else {
                view.updatePriceStyle(view.context.getColorCompat(R.color.text_main))
            }
            // Runs after setPrice and hides the price views again for a price under 0.001, so a
            // zero price shows nothing.
            if (price < 0.001f) {
                view.uiPrice.invisible()
                view.uiPriceOld.invisible()
                view.uiPriceCrossline?.invisible()
            }
            view.uiSync.invisible()
        }

        field.refreshPicBackground(view.uiPic)
        field.refreshPic(view.uiPic)

        view.uiPicMini.invisible()

        // The overlay is shown only for barcode goods with an empty barcode. Other wrappers give
        // null here, so it stays invisible.
        view.uiOverlay.visibility = if ((field as? BarcodeGoodsWrapper)?.barcode == "") {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        if ((field as? BarcodeGoodsWrapper)?.havePhoto == true) {
            view.uiPhotoIcon.visible()
        } else {
            view.uiPhotoIcon.gone()
        }

        // warn when the requested quantity exceeds the store's stock
        view.uiSmallInfo.gone()
        (field as? BarcodeGoodsWrapper)?.let { barcodeGoods ->
            val onHandQty = barcodeGoods.item.current_store_data?.on_hand_qty
            val tenantQuantity = barcodeGoods.item.tenant?.quantity
            if (tenantQuantity != null && onHandQty != null && tenantQuantity > onHandQty) {
                // The tag holds the on-hand quantity and measure unit as a pair for whoever reads
                // it. For example, a requested 5 against 3 on hand shows the info view.
                view.uiSmallInfo.tag = onHandQty to barcodeGoods.item.measure_unit
                view.uiSmallInfo.visible()
            } else {
                view.uiSmallInfo.gone()
            }
        }

        val deliveryGoods = field as? DeliveryGoodsWrapper
        if (deliveryGoods != null) {
            val orderLinePhoto = deliveryGoods.orderLinePhoto
            // The photo card and its spacer are always shown or hidden together.
            if (orderLinePhoto != null) {
                view.uiPhotoCard.visible()
                view.uiSpace.visible()
                view.uiProductPhotoView.requestAPIImage(orderLinePhoto)
            } else {
                view.uiPhotoCard.gone()
                view.uiSpace.gone()
            }
            // Each of the states 0, 2 and 3 shows the status overlay in its own color. Any other
            // state hides it.
            when (deliveryGoods.state) {
                0 -> {
                    view.uiDeliveryStatusOverlay.visibility = View.VISIBLE
                    view.uiDeliveryStatusOverlay.setBackgroundColor(view.context.getColorCompat(R.color.red))
                }
                2 -> {
                    view.uiDeliveryStatusOverlay.visibility = View.VISIBLE
                    view.uiDeliveryStatusOverlay.setBackgroundColor(view.context.getColorCompat(R.color.sun_yellow))
                }
                3 -> {
                    view.uiDeliveryStatusOverlay.visibility = View.VISIBLE
                    view.uiDeliveryStatusOverlay.setBackgroundColor(view.context.getColorCompat(R.color.blue))
                }
                else -> view.uiDeliveryStatusOverlay.visibility = View.INVISIBLE
            }
        } else {
            // Non-delivery goods reset the delivery views, so they do not keep their state from an
            // earlier delivery binding.
            view.uiDeliveryStatusOverlay.visibility = View.INVISIBLE
            view.uiPhotoCard.gone()
            view.uiSpace.gone()
        }
    }
}
