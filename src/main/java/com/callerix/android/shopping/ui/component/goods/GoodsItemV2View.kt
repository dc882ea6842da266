/*
 * Shows one goods entry as a swipeable list row, with a card in front and action buttons revealed
 * by swiping from the right edge. Assigning `data` runs `updateData`, which either hands the whole
 * binding to a `GoodsItemBehavior` or sets names, prices, availability, pictures, the amount
 * picker and the sync icon itself. Swipe actions, plus/minus/sync taps and gestures are passed to
 * `onKeyClickListener` as an action id plus the wrapper, and most swipe actions then close the
 * row. `isExpanded` follows the swipe listener callbacks, and `minHeight` lives in the companion,
 * so every row shares it.
 */
package com.callerix.android.shopping.ui.component.goods

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.GestureDetectorCompat

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.extensions.setTextColorRes
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.managers.MessageQueueManager
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.v2.user.toUserShort
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.changeAmountState
import com.callerix.android.shopping.models.wrappers.HomeItemState
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper
import com.callerix.android.shopping.network.models.MQPayload
import com.callerix.android.shopping.ui.bindDimen
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.component.animateElevationForView
import com.callerix.android.shopping.ui.component.ContentActionsView
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.common.PriceWidget
import com.callerix.android.shopping.ui.component.user.UserListActionView
import com.callerix.android.shopping.utils.logError

import io.reactivex.disposables.Disposable

import org.koin.core.KoinComponent

class GoodsItemV2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRevealLayout(context, attrs), KoinComponent, ContentActionsView.OnActionListener, SwipeRevealLayout.SwipeListener, PriceWidget, GoodsItemBehavior.GoodsItemBehaviorListener {

    /**
     * Null in this view, so each `uiPriceCrossline?.let` below does nothing here.
     */
    override val uiPriceCrossline: View? = null
    override val uiPriceOld: TextView by bindView(R.id.price_old)
    override val uiPrice: TextView by bindView(R.id.price)

    /**
     * These `PriceWidget` members read back whatever text the price views show right now.
     */
    override val widgetContext: Context get() = context

    override val price: CharSequence get() = uiPrice.text

    override val priceOld: CharSequence get() = uiPriceOld.text

    /**
     * Resting and raised card elevations, in pixels, chosen by the `isHolding` setter.
     */
    private val elevationDefault: Int by bindDimen(R.dimen.elevation_t)

    private val elevationHold: Int by bindDimen(R.dimen.elevation_lx)

    /**
     * Below API 21 only the flag is stored; from API 21 the card elevation switches between
     * `elevationHold` and `elevationDefault`.
     */
    var isHolding = false
        set(value) {
            field = value

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                uiForeground.elevation = (if (isHolding) elevationHold else elevationDefault).toFloat()
        }

    /**
     * Set only by `onOpened`/`onClosed`; the posted block in `updateData` reads it so that a
     * rebind does not close a row the user has swiped open.
     */
    var isExpanded: Boolean = false
        private set

    /**
     * Points at this view itself, so the swipe calls read as calls on the reveal layout.
     */
    val uiSwipeReveal: GoodsItemV2View = this
    val uiActions: ContentActionsView by bindView(R.id.view_actions)


    val uiForeground: CardView by bindView(R.id.foreground)

    val uiContainerModified: UserListActionView by bindView(R.id.container_modified)

    val uiPic: VioletImageView by bindView(R.id.pic)

    val uiPicMini: VioletImageView by bindView(R.id.pic_mini)

    val uiFave: ImageView by bindView(R.id.fave)

    val uiName: TextView by bindView(R.id.name)
    val uiAvailability: TextView by bindView(R.id.availability)

    val uiAmount: TextView by bindView(R.id.amount)

    val uiSku: TextView by bindView(R.id.sku)

    val uiColorState: View by bindView(R.id.color_state)

    val uiOverlay: View by bindView(R.id.overlay)

    val uiDeliveryStatusOverlay: View by bindView(R.id.deliveryStatusOverlay)

    val uiAmountPicker: View by bindView(R.id.picker)

    val uiMinus: View by bindView(R.id.minus)

    val uiPlus: View by bindView(R.id.plus)

    val uiCounterText: TextView by bindView(R.id.counter_value)

    val uiSync: ImageView by bindView(R.id.sync)

    val uiPickerGradient: View by bindView(R.id.gradient)

    val uiPhotoCard: CardView by bindView(R.id.photoView)

    val uiProductPhotoView: VioletImageView by bindView(R.id.uiProductPhotoView)

    val uiSpace: View by bindView(R.id.uiSpace)

    val uiPhotoIcon: ImageView by bindView(R.id.uiPhotoIcon)

    val uiSmallInfo: ImageView by bindView(R.id.uiSmallInfo)

    /**
     * Tinted with the accent colour on first use and then reused as the mini picture for free-text
     * items.
     */
    val cartDrawable: Drawable by lazy {
        resources.getDrawable(R.drawable.ic_cart).apply {
            setColorFilter(context.getColorCompat(R.color.accent), PorterDuff.Mode.SRC_IN)
        }
    }

    private var _behavior: GoodsItemBehavior? = null

    // Without an explicitly set behavior a default one is created on first access and kept
    var behavior: GoodsItemBehavior
        get() {
            return _behavior ?: DefaultGoodsItemBehavior().apply {
                listener = this@GoodsItemV2View
            }.also { _behavior = it }
        }
        set(value) {
            // Setting the listener lets the behavior call back into this view, for example
            // `onAttachedToWindowUpdatedFaveList`.
            value.listener = this
            _behavior = value
        }

    private var favoritesObserver: Disposable? = null

    /**
     * Every assignment rebinds, even when the same wrapper is set again; assigning null stores
     * null but leaves the old content on screen, because `updateView` skips null.
     */
    var data: GoodsWrapper? = null
        set(value) {
            field = value
            updateView(field)
        }

    /**
     * Gets the action or key id (such as `R.id.action_tap`) and the bound wrapper.
     */
    var onKeyClickListener: ((key: Int, data: Any) -> Unit)? = null

    /**
     * Plus and minus step by the item's `measure_step`, or by 1 when it is missing; with a step of
     * 0.5 the minus button passes -0.5. Sync acts only when the data is a `PersonalGoodsWrapper`.
     */
    private val counterListener = OnClickListener { v ->
        when (v.id) {
            R.id.minus -> {
                data?.let { goods ->
                    changeAmount(-(goods.apiItem()?.measure_step ?: 1f))
                }
            }

            R.id.plus -> {
                data?.let { goods ->
                    changeAmount((goods.apiItem()?.measure_step ?: 1f))
                }
            }

            R.id.sync -> {
                (data as? PersonalGoodsWrapper)?.let { wrapper ->
                    behavior.doSync(wrapper)
                }
            }
        }
    }

    /**
     * The layout must be inflated before any `bindView` property is touched, because those views
     * are looked up among the inflated children. The photo card and its spacer start hidden.
     */
    init {
        dragEdge = DRAG_EDGE_RIGHT
        View.inflate(context, R.layout.view_item_goods_v2, this)
        uiPhotoCard.gone()
        uiSpace.gone()

        uiSwipeReveal.setSwipeListener(this)
        counterListener.setListenerToViews(uiPlus, uiMinus, uiSync)
        uiActions.onActionListener = this
    }

    /**
     * The gesture detector sees every event, but its result is ignored, so `super` still handles
     * the swipe.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val h = bottom - top

        // Keep the smallest laid-out height seen across all items
        if (minHeight == 0 || minHeight > h) minHeight = h
    }

    /**
     * The behavior is attached after `super` and detached before it, so it is active only while
     * the view is in the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        behavior.onAttachedToWindow()

    }

    /**
     * Called back when favourites are refreshed on attach; it re-syncs the heart icon and the fave
     * action state and does nothing when no data is bound.
     */
    override fun onAttachedToWindowUpdatedFaveList(list: List<APIItemExtended>) {
        data?.let { data ->
            updateFave(data)
            uiActions.setFaved(data.apiItem()?.let { behavior.isFave(it.id) } ?: false)
        }
    }


    override fun onDetachedFromWindow() {
        behavior.onDetachedFromWindow()
        super.onDetachedFromWindow()
    }

    fun updateView(field: GoodsWrapper?) {
        field?.also { goods -> updateData(goods) }
    }

    /**
     * When the behavior handles updates it binds the whole view and none of the default code below
     * runs. Otherwise a running elevation animation is cancelled first, so a reused row does not
     * keep animating for its previous item.
     */
    internal fun updateData(goods: GoodsWrapper) {
        if (behavior.isUpdateBehavior()) {
            behavior.updateData(this, goods)
        } else {
            elevationAnimation?.let {
                if (it.isRunning) elevationAnimation?.cancel()
            }
            elevationAnimation = null
            val defaultState = goods.homeItemState == HomeItemState.DEFAULT
            val changeAmountState = goods.homeItemState == HomeItemState.CHANGE_AMOUNT

            val collision = (goods as? PersonalGoodsWrapper)?.item?.collision

            // Example: a personal item with a collision in DEFAULT state gives isSync = true,
            // isPersonalPrice = false and isAmountPicker = false. The same item in CHANGE_AMOUNT
            // state gives isSync = false, shows the picker, and shows a price if it can be bought.
            val isSync = !goods.isFreeText() && !changeAmountState && collision != null
            val isPersonalPrice = !goods.isFreeText() && !isSync && goods.isCanBuy() && (defaultState || changeAmountState)
            val isAmountPicker = !goods.isFreeText() && changeAmountState
            val isItemAvailable = goods.isCanBuy()

            goods.refreshName(uiName)
            goods.refreshColorState(uiColorState)

            updateFave(goods)
            uiOverlay.visibility = if (goods.isMarked) View.VISIBLE else View.INVISIBLE

            uiActions.setFilltype(behavior.contentActions(goods))

            if (isItemAvailable) {
                // An `onHandRaw` of 2 or 3 is drawn in secondary text colour and any other value
                // in red.
                when (goods.onHandRaw) {
                    2, 3 -> uiAvailability.setTextColorRes(R.color.text_secondary)
                    else -> uiAvailability.setTextColorRes(R.color.red)
                }
                uiAvailability.text = goods.availabilityText(resources)
                uiAvailability.visible()
            } else uiAvailability.gone()

            goods.refreshItemPersonalAmount(context, uiAmount, uiCounterText, null)

            if (isPersonalPrice) {
                goods.refreshPersonalPrice(this)
                uiPriceCrossline?.let { it.invisible() }
            }
            else {
                uiPrice.text = ""
                uiPriceOld.text = ""
                uiPriceCrossline?.let { it.invisible() }
                uiPriceOld.gone()
            }

            if (isAmountPicker) uiAmountPicker.visible() else uiAmountPicker.gone()

            // The gradient always has the same visibility as the picker.
            uiPickerGradient.visibility = uiAmountPicker.visibility

            // Sync also shows when a non-free-text item has neither a price nor a picker. For
            // example, an item that cannot be bought, in DEFAULT state with no collision, shows
            // the remove icon; the sync icon appears only when a collision exists.
            if (isSync || !(goods.isFreeText() || isSync || isPersonalPrice || isAmountPicker)) {
                uiSync.setImageResource(if (collision != null) R.drawable.ic_sync else R.drawable.ic_shop_remove)
                uiSync.visible()
            } else {
                uiSync.invisible()
            }


            goods.refreshPicBackground(uiPic)
            // Free-text items clear the main picture and show the tinted cart in the mini picture
            // instead.
            if (goods.isFreeText()) {
                uiPic.setImageDrawable(null)
                goods.refreshPic(uiPicMini, cartDrawable)
                uiPicMini.visible()
            } else {
                goods.refreshPic(uiPic)
                uiPicMini.invisible()

            }

            uiContainerModified.visibility
            // This reads the `data` property, not the `goods` parameter, so the section follows
            // whatever is bound at the moment.
            checkVisibilityModifiedSection()

            // `isModifiedAnimated` lives on the wrapper, so rebinding the same wrapper does not
            // play the elevation animation again. When the change is no longer recent, the
            // wrapper's modified state is reset.
            goods.modifiedBy?.also { modifiedBy ->

                if (goods.isModifiedLessThanMinsAgo()) {
                    if (!goods.isModifiedAnimated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        goods.isModifiedAnimated = true
                        elevationAnimation = animateElevationForView(uiForeground, resources.getDimension(R.dimen.elevation_m))
                    }
                    modifiedBy.user.toUserShort().let {
                        uiContainerModified.updateImage(it.firstLetters, it.img)
                        uiContainerModified.updateAction(it.fullnameShort, modifiedBy.desc.toString(context))
                    }
                } else goods.resetModified()
            }

            // Posted so it runs after the current pass; a row the user has not opened is closed
            // without animation, and the price views are redrawn.
            post {
                if (!isExpanded) uiSwipeReveal.close(false)
                uiPrice.postInvalidate()
                uiPriceOld.postInvalidate()
                requestLayout()

            }
        }
    }

    /**
     * Sets the width to the measured text width times 1.05, truncated; text 200 px wide gives 210.
     * Layout params are reassigned only when the width differs, and nothing happens when the view
     * has no params.
     */
    fun remeasureTextView(tv: TextView) {
        val tvwidth = (tv.paint.measureText(tv.text.toString()) * 1.05f).toInt()

        if (tv.width != tvwidth) tv.layoutParams?.let {
            it.width = tvwidth
            tv.layoutParams = it
        }
    }

    private fun checkVisibilityModifiedSection() {
        uiContainerModified.visibility = if (data?.modifiedBy != null
                && data?.isModifiedLessThanMinsAgo() == true) View.VISIBLE else View.GONE
    }

    /**
     * Hides the heart with INVISIBLE, so its space is kept; a wrapper without an API item leaves
     * the icon as it was.
     */
    private fun updateFave(goods: GoodsWrapper?) {
        goods?.apiItem()?.let { item ->
            val isFaved = behavior.isFave(item.id)
            uiFave.visibility = if (isFaved) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Records a tracking event and notifies the listener only when data is bound; the row closes
     * with animation either way.
     */
    override fun onDelete() {
        data?.also { goods ->
            getKoin().rootScope.get<MessageQueueManager>().pushTrackEvent(MQPayload("swipe_delete"))
            onKeyClickListener?.invoke(R.id.action_delete, goods)
        }
        uiSwipeReveal.close(true)
    }

    /**
     * The wrapper's state is changed first, and the rebind is posted so it happens outside this
     * swipe callback. The close waits the wrapper's `delayCloseAnim`, or 0 without data, and any
     * exception from closing is logged instead of thrown.
     */
    override fun onChange() {
        data?.also { goods ->
            goods.changeAmountState()
            post { updateData(goods) }

            getKoin().rootScope.get<MessageQueueManager>().pushTrackEvent(MQPayload("swipe_quantity"))
            onKeyClickListener?.invoke(R.id.action_change_amount, goods)
        }
        val anim = Runnable {
            try {
                uiSwipeReveal.close(true)
            }
            catch (e: Exception) {
                this@GoodsItemV2View.logError("close anim for swipereveallayout", e)
            }
        }
        postDelayed(anim, data?.delayCloseAnim ?: 0)
    }

    /**
     * The favourite is toggled through the behavior before the icon and action state are read
     * back, so both show the new value. Closing is posted on the actions view.
     */
    override fun onFave() {
        data?.let { data ->
            data.apiItem()?.let { behavior.faveToSwitch(it) }
            updateFave(data)
            uiActions.setFaved(data.apiItem()?.let { behavior.isFave(it.id) } ?: false)
            getKoin().rootScope.get<MessageQueueManager>().pushTrackEvent(MQPayload("swipe_fave"))
            onKeyClickListener?.invoke(R.id.action_fave, data)
        }
        uiActions.post { uiSwipeReveal.close(true) }
    }

    /**
     * Like `onClarify`, this only forwards to the listener and then closes the row with animation,
     * and it sends no tracking event.
     */
    override fun onCross() {
        data?.also { goods ->

            onKeyClickListener?.invoke(R.id.action_cross, goods)
        }
        uiSwipeReveal.close(true)
    }

    override fun onClarify() {
        data?.also { goods ->
            onKeyClickListener?.invoke(R.id.action_clarify, goods)
        }
        uiSwipeReveal.close(true)
    }


    /**
     * `onClosed` and `onOpened` are the only places that change `isExpanded`.
     */
    override fun onClosed(view: SwipeRevealLayout?) {
        isExpanded = false
    }

    override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {}
    override fun onOpened(view: SwipeRevealLayout?) {
        isExpanded = true
    }

    /**
     * Clicks are attached to the foreground card, not to the swipe layout itself.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        uiForeground.setOnClickListener(l)
    }

    private var elevationAnimation: ObjectAnimator? = null

    /**
     * When `changeAmount` leaves the quantity unchanged, the method returns without notifying or
     * redrawing. Otherwise the listener is told, then the price is refreshed; the sync icon is
     * hidden only when `refreshPersonalPrice` returns true. In any other case both prices are
     * cleared, and a DEFAULT, non-free-text item shows the remove icon.
     */
    private fun changeAmount(step: Float) {
        data?.let { goods ->

            val prevAmount = goods.personalQuantity
            goods.changeAmount(step)
            if (prevAmount == goods.personalQuantity) {
                return@let
            }
            onKeyClickListener?.invoke(R.id.key_product_amount_changed, goods)

            if (!goods.isFreeText() && !goods.isCollision && goods.isCanBuy() && goods.refreshPersonalPrice(this)) uiSync.gone()
            else {
                setPrice("", "")
                if (goods.homeItemState == HomeItemState.DEFAULT && !goods.isFreeText()) {
                    uiSync.setImageResource(R.drawable.ic_shop_remove)
                    uiSync.visible()
                } else uiSync.gone()
            }

            goods.refreshItemPersonalAmount(context, uiAmount, uiCounterText, null)
        }
    }

    /**
     * Only long press and single tap up are used, and they send `action_long_press` and
     * `action_tap`; `onSingleTapUp` returns true while the other handlers return false.
     */
    private val gestureDetector =
        GestureDetectorCompat(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {}
            override fun onLongPress(e: MotionEvent) {
                data?.let { goods ->
                    onKeyClickListener?.invoke(R.id.action_long_press, goods)
                }
            }

            override fun onDown(e: MotionEvent?): Boolean = false
            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                data?.let { goods ->
                    onKeyClickListener?.invoke(R.id.action_tap, goods)
                }
                return true
            }
        })

    companion object {
        // One static value shared by every instance, written in `onLayout`.
        private var minHeight = 0
    }

    /**
     * Runs after the property initializers above it. When the icon's tag is a Pair, the first part
     * is read as a Number of days, with negatives clamped to 0 (-2 becomes 0), and the second as
     * the unit string for `quantityStyle`; any other tag gets the generic title.
     */
    init {
        uiSmallInfo.setColorFilter(resources.getColor(R.color.red), PorterDuff.Mode.SRC_IN)
        uiSmallInfo.setOnClickListener {
            val title = (uiSmallInfo.tag as? Pair<*, *>)?.let { (daysLeft, dayWeek) ->
                val days = (daysLeft as Number).toFloat()
                resources.getString(R.string.msg_delivery_order_available_title_smart, (if (days >= 0) days else 0f).quantityStyle(dayWeek as String))
            } ?: resources.getString(R.string.msg_delivery_order_available_title)

            AlertDialog.Builder(context).setTitle(title)
                .setMessage(R.string.msg_delivery_order_collector_available)
                .setPositiveButton(R.string.common_definitely) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
