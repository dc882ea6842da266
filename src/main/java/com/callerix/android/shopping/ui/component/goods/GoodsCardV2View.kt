/*
 * Shows one GoodsWrapper item as a card and lets the user add it to the VioletListManager list,
 * change its quantity, remove it, and toggle it as a favorite. Setting goods re-renders through
 * updateView and updateDataView. The add, remove, plus, minus and favorite handlers change a
 * manager first and then refresh the card. Subscriptions to the list's rxGoods stream and the
 * favorites stream live between attach and detach, so the card follows changes made elsewhere
 * while it is on screen. The card is its own click listener and forwards to an outside listener
 * only the clicks it does not handle.
 */
package com.callerix.android.shopping.ui.component.goods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.clearTintCompat
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.setTintCompatRes
import com.callerix.android.shopping.extensions.snackAddedToCard
import com.callerix.android.shopping.extensions.snackRemovedFromCard
import com.callerix.android.shopping.extensions.vibroLongPress
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.managers.FavoritesManager
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.StoreAPIWrapper
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.common.PriceView
import com.callerix.android.shopping.uicases.home.notouthorized.HomeUnauthorizedActivity

import io.reactivex.disposables.Disposable

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Every id bound below must exist in R.layout.view_card_content_v2, which init inflates into this
 * card before any bound view is read.
 */
class GoodsCardV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : CardView(context, attrs, defStyleAttr), View.OnClickListener, KoinComponent {

    private val uiConstraint by bindView<View>(R.id.constraint)
    private val uiPic by bindView<VioletImageView>(R.id.pic)
    private val uiTitle by bindView<TextView>(R.id.title)
    private val uiPicStore by bindView<VioletImageView>(R.id.pic_store)
    private val uiStoreName by bindView<TextView>(R.id.store_name)
    private val uiPrice by bindView<PriceView>(R.id.price)
    private val uiAvailability by bindView<AppCompatImageView>(R.id.availability)
    private val uiAdd by bindView<View>(R.id.action_add)
    private val uiInList by bindView<View>(R.id.in_list)
    private val uiLabel1 by bindView<TextView>(R.id.label_1)
    private val uiLabel2 by bindView<TextView>(R.id.label_2)
    private val uiLabel3 by bindView<TextView>(R.id.label_3)
    private val uiBtnFave by bindView<ImageView>(R.id.btn_fave)
    private val uiPicSource by bindView<ImageView>(R.id.pic_source)
    private val uiColorState by bindView<View>(R.id.color_state)
    private val uiRatingBar by bindView<ImageView>(R.id.rating_bar)
    private val uiRating by bindView<TextView>(R.id.rating)
    private val uiAmountContainer by bindView<View>(R.id.amount_container)
    private val uiCounterValue by bindView<TextView>(R.id.counter_value)
    private val uiMinus by bindView<View>(R.id.minus)
    private val uiPlus by bindView<View>(R.id.plus)
    private val uiOverlay by bindView<View>(R.id.overlay)

    /**
     * Managers are resolved lazily through Koin on first access.
     */
    private val violetList by inject<VioletListManager>()
    private val favoritesManager by inject<FavoritesManager>()
    private val networkTokenUtil by inject<RestTokenUtil>()

    /**
     * The outside listener passed to setOnClickListener; the card itself is registered with super
     * so onClick can intercept body taps first.
     */
    private var listener: OnClickListener? = null
    /**
     * Opened in onAttachedToWindow and disposed in onDetachedFromWindow; listObserver stays null
     * when rxGoods is null.
     */
    private var listObserver: Disposable? = null
    private var favoritesObserver: Disposable? = null

    init {
        inflate(context, R.layout.view_card_content_v2, this)
        // Turns off CardView's extra inner padding for rounded corners, so the inflated content is
        // not inset.
        preventCornerOverlap = false
        // onClick has a branch for each of these ids except counter_value, whose clicks fall to
        // the else branch and reach the outside listener.
        setListenerToViews(uiAdd, uiInList, uiMinus, uiPlus, uiBtnFave, uiCounterValue)
        setOnLongClickListener {
            // A long press opens a preview only for goods that are not free text and only when the
            // context is a BasePreviewActivity; then it vibrates and consumes the event. Null
            // goods or any other context returns false.
            goods.takeIf { it?.isFreeText() == false }?.run {
                (context as? BasePreviewActivity)
                    ?.also { it.showGoodsPreview(this) }
                    ?.let {
                        context.vibroLongPress()
                        true
                    }
            } ?: false
        }
    }

    /**
     * Every assignment re-renders, even of the same object; assigning null leaves the old content
     * shown because updateView does nothing for null.
     */
    var goods: GoodsWrapper? = null
        set(value) {
            field = value
            updateView()
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.action_add -> {
                // Unauthorized users are sent to HomeUnauthorizedActivity and nothing is added.
                if (networkTokenUtil.isAuthorized().not()) {
                    context.appStartActivity(HomeUnauthorizedActivity::class.java)
                    return
                }
                goods?.run { apiItem()?.run { violetList.add(this) } }
                var needSkipDefaultInCardAdded = false
                goods?.apiItem()?.run {
                    // Items that are both is_piece and is_weight open the weight dialog instead of
                    // entering counter state; with is_piece true and is_weight false the card
                    // switches to the counter.
                    if (is_piece && goods?.apiItem()?.is_weight == true) {
                        goods?.apiItem()?.let { (context as? BasePreviewActivity)?.showCountWeight(it) }
                        needSkipDefaultInCardAdded = true
                    }
                }
                if (needSkipDefaultInCardAdded.not()) {
                    goods?.isInCounterState = true
                }
                // The snackbar shows in both cases, after the item was already added to the list
                // above.
                context.snackAddedToCard(this)
                updateView()
            }
            R.id.in_list -> {
                // Counter state is cleared before the delete, so the re-render shows title and
                // store again.
                resetCounterState()
                goods?.apiItem()?.run { violetList.del(this) }
                context.snackRemovedFromCard(this)
                updateView()
            }
            R.id.plus -> {
                goods?.apiItem()?.run {
                    violetList.inc(this)
                    updateView()
                }
            }
            R.id.minus -> {
                goods?.apiItem()?.run {
                    violetList.dec(this)
                    // When the decrement leaves the item out of the list, counter state ends and a
                    // removal snackbar shows; otherwise only the counter text changes.
                    if (violetList.existsInCart(this).not()) {
                        resetCounterState()
                        context.snackRemovedFromCard()
                    }
                    updateView()
                }
            }
            R.id.btn_fave -> {
                goods
                    ?.run {
                        // The heart is refreshed directly rather than through a full updateView.
                        apiItem()?.run { favoritesManager.toSwitch(this) }
                        updateBtnFave(this)
                    }
            }
            else -> {
                // A body tap in counter state only closes the counter and is not forwarded; other
                // taps go to the outside listener, if one is set.
                if (v == this && goods?.isInCounterState == true) {
                    resetCounterState()
                    updateView()
                    return
                }
                listener?.onClick(v)
            }
        }
    }

    /**
     * Only flips the flag; callers must call updateView for it to show.
     */
    private fun resetCounterState() {
        goods
            ?.also { if (it.isInCounterState) it.isInCounterState = false }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Items still in the list only swap the add and in-list buttons; items gone from the list
        // also leave counter state and get a full re-render.
        listObserver = violetList.rxGoods?.subscribe {
            goods
                ?.let {
                    when {
                        it.apiItem() != null && violetList.existsInCart(it.apiItem()!!) -> {
                            uiAdd.invisible()
                            uiInList.visible()
                        }
                        else -> {
                            uiAdd.visible()
                            uiInList.invisible()
                            resetCounterState()
                            updateView()
                        }
                    }
                }
        }
        // Any favorites change re-tints the heart for whatever goods is current.
        favoritesObserver = favoritesManager.observe().subscribe { updateBtnFave(goods) }
    }

    override fun onDetachedFromWindow() {
        // Both fields are nullable, so disposal goes through disposeSafe.
        favoritesObserver.disposeSafe()
        listObserver.disposeSafe()
        super.onDetachedFromWindow()
    }

    /**
     * Public entry for a re-render; does nothing while goods is null.
     */
    fun updateView() {
        goods?.also { updateDataView(it) }
    }

    /**
     * A filled, untinted heart when the item id is a favorite, a steel-tinted outline otherwise;
     * nothing changes when goods or its apiItem is null.
     */
    private fun updateBtnFave(goods: GoodsWrapper?) {
        goods
            ?.run {
                apiItem()
                    ?.run {
                        val exists = favoritesManager.isExists(id)
                        if (exists) uiBtnFave.clearTintCompat() else uiBtnFave.setTintCompatRes(R.color.steel)
                        uiBtnFave.setImageResource(
                            when {
                                exists -> R.drawable.ic_fave_filled
                                else -> R.drawable.ic_fave
                            }
                        )
                    }
            }
    }

    /**
     * Visibility is set before refreshName checks uiTitle.isVisible, so the name is refreshed only
     * outside counter state.
     */
    fun updateDataView(field: GoodsWrapper) {
        field.refreshPic(uiPic)
        when {
            field.isInCounterState -> {
                uiTitle.gone()
                uiStoreName.gone()
                uiPicStore.gone()
                uiAmountContainer.visible()
            }
            else -> {
                uiTitle.visible()
                uiStoreName.visible()
                uiPicStore.visible()
                uiAmountContainer.gone()
            }
        }
        // The counter text is set even while the amount container is hidden.
        field.apiItem()?.run { uiCounterValue.text = violetList.getInListCountText(this) }
        updateBtnFave(field)
        val authorized = networkTokenUtil.isAuthorized()
        if (uiTitle.isVisible) {
            field.refreshName(uiTitle)
        }
        field.refreshLabel(uiLabel1)
        // Store and price show only for active goods with a regular price of at least 0.001: 0.0
        // hides them, 0.5 shows them.
        if (field.isActive() && !(field.regularPrice < 0.001)) {
            field.apiItemStore?.toAPIStore()
                ?.also { StoreAPIWrapper(0, it).refreshShort(uiPicStore, uiStoreName, null) }
            uiPrice.visible()
            if (field.isInCounterState) {
                // Copies personalQuantity from the list entry with the same apiItem id, so the
                // counter-state price follows the quantity held in the list.
                val exists = violetList.items.find { it.apiItem()?.id == field.apiItem()?.id }
                exists?.also { field.personalQuantity = it.personalQuantity }
                // With a discount, primary is getPersonalPrice() and secondary is
                // getPersonalPrice(false). Without one, discountPrice is null, so primary is
                // getPersonalPrice(true) and secondary is null.
                val discountPrice = when {
                    field.hasDiscount -> context.getString(
                        R.string.pattern_price_f,
                        field.getPersonalPrice()
                    )
                    else -> null
                }
                val regularPrice =
                    context.getString(R.string.pattern_price_f, field.getPersonalPrice(field.hasDiscount.not()))
                val primaryPrice = discountPrice ?: regularPrice
                val discount = when {
                    discountPrice.isNullOrBlank() -> null
                    else -> regularPrice
                }
                uiPrice.setPrice(primaryPrice, discount)
                uiPrice.updatePriceStyle(context.getColorCompat(if (field.hasDiscount) R.color.red else R.color.text_main))
            } else {
                // Outside counter state, formatting is left to refreshPrice, which gets the
                // authorization state.
                field.refreshPrice(uiPrice, authorized)
                uiPrice.updatePriceStyle(context.getColorCompat(if (field.hasDiscount) R.color.red else R.color.text_main))
            }
        } else {
            // Inactive or zero-priced goods hide store and price.
            uiStoreName.gone()
            uiPicStore.gone()
            uiPrice.gone()
        }
        // Three of these calls receive uiPicSource and two receive uiRating, so reordering them
        // can change which call's setting stays on screen.
        field.refreshQuantity(uiAvailability, null, null)
        field.refreshRelation(uiPicSource)
        field.refreshRating(uiRating, uiRatingBar, uiPicSource)
        field.refreshFriendBuy(uiPicSource, uiRating)
        field.refreshColorState(uiColorState)
        // Same button swap as in the rxGoods subscriber, so the buttons are right before any
        // emission arrives.
        when {
            field.apiItem() != null && violetList.existsInCart(field.apiItem()!!) -> {
                uiAdd.invisible()
                uiInList.visible()
            }
            else -> {
                uiAdd.visible()
                uiInList.invisible()
            }
        }
    }

    /**
     * The card keeps itself as the registered listener and stores l for onClick's else branch;
     * passing null still leaves the card clickable.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        this.listener = l
        super.setOnClickListener(this)
    }
}
