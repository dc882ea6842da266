/*
 * Shows one goods item as a search result row: updateSearchItem copies a GoodsWrapper into the
 * child views inflated in init, using injected managers to check the cart, authorization and
 * favorites. While the row is attached to a window it subscribes to favorites changes and
 * recomputes the favorite marker for the last bound item id. That subscription is disposed on
 * detach. As a PriceWidget it exposes its price views, so the wrapper's refreshPrice can write
 * into them.
 */
package com.callerix.android.shopping.ui.component.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.managers.FavoritesManager
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.ui.bindColor
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.common.PriceWidget

import io.reactivex.disposables.Disposable

import org.jetbrains.anko.textColor
import org.koin.core.KoinComponent
import org.koin.core.inject

class SearchGoodsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent, PriceWidget {

    private val violetList: VioletListManager by inject()

    private val networkTokenUtil: RestTokenUtil by inject()

    private val favoritesManager: FavoritesManager by inject()

    private val uiPic: VioletImageView by bindView(R.id.pic)

    private val uiFave: ImageView by bindView(R.id.fave)

    private val uiPicStore: VioletImageView by bindView(R.id.pic_store)

    private val uiName: TextView by bindView(R.id.name)

    private val uiAmount: TextView by bindView(R.id.amount)

    private val uiColorState: View by bindView(R.id.color_state)

    private val uiInList: View by bindView(R.id.in_list)

    override val uiPrice: TextView by bindView(R.id.price)

    /**
     * Reads the old-price view's current text, so it reflects whatever the last refreshPrice call
     * wrote there.
     */
    override val priceOld: CharSequence
            get() = uiPriceOld.text.toString()

    override val uiPriceOld: TextView by bindView(R.id.price_old)

    /**
     * This layout has no crossline view; returning null makes the safe calls in updateSearchItem
     * skip it.
     */
    override val uiPriceCrossline: View?
            get() = null

    private val uiRedCart: View by bindView(R.id.red_cart)

    private val colorDefault: Int by bindColor(R.color.text_secondary)

    private val colorSelected: Int by bindColor(R.color.accent)

    /**
     * Id of the last bound item, kept so favorites events can refresh the marker without the
     * wrapper; null until an item with an api item is bound.
     */
    private var apiItemId: Int? = null

    private var favoritesObserver: Disposable? = null

    override val widgetContext: Context
        get() = context

    init {
        inflate(context, R.layout.view_search_goods, this)
    }

    override val price: CharSequence
        get() = uiPrice.text.toString()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new subscription is made on every attach, and each favorites change re-checks the
        // stored apiItemId rather than the id at subscribe time.
        favoritesObserver = favoritesManager.observe().subscribe {
            updateFave(apiItemId)
        }
    }

    override fun onDetachedFromWindow() {
        favoritesObserver.disposeSafe()
        super.onDetachedFromWindow()
    }

    /**
     * Visibility is reset first so a row bound again starts from the default state: prices visible
     * and red cart gone.
     */
    fun updateSearchItem(goods: GoodsWrapper) {
        uiPrice.visible()
        uiPriceOld.visible()
        uiPriceCrossline?.visible()
        uiRedCart.gone()

        goods.refreshPic(uiPic)
        goods.refreshName(uiName)
        goods.refreshColorState(uiColorState)

        val isAuth = networkTokenUtil.isAuthorized()
        goods.refreshPrice(this, isAuth)

        // If violetList reports the item in the cart, the amount line shows fixed in-list text in
        // the accent color; otherwise the wrapper writes the amount text.
        if (goods.apiItem() != null && violetList.existsInCart(goods.apiItem()!!)) {
            uiInList.visible()
            uiAmount.text = context.getString(R.string.goods_in_list)
            uiAmount.textColor = colorSelected
        } else {
            uiInList.invisible()
            goods.refreshSummaryTextAmount(uiAmount, isAuth)
        }

        // Runs after refreshPrice, so for goods that can't be bought it overrides the price
        // visibility set above and shows the red cart instead.
        if (!goods.isCanBuy()) {
            uiRedCart.visible()
            uiPrice.invisible()
            uiPriceOld.invisible()
            uiPriceCrossline?.invisible()
        }

        // The store icon is requested and shown only when the store has one; otherwise the view
        // takes no space.
        val storeIcon = goods.apiItemStore?.icon
        uiPicStore.visibility = if (storeIcon != null) {
            uiPicStore.requestAPIIcon(storeIcon)
            VISIBLE
        } else {
            GONE
        }

        // The id is stored before updateFave so later favorites events refer to this item.
        val itemId = goods.apiItem()?.id
        apiItemId = itemId
        updateFave(itemId)
    }

    /**
     * A null id leaves uiFave's visibility as it was.
     */
    private fun updateFave(itemId: Int?) {
        itemId?.let {
            uiFave.visibility = if (favoritesManager.isExists(it)) VISIBLE else INVISIBLE
        }
    }
}
