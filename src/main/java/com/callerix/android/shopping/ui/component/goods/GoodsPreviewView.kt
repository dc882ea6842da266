/*
 * Shows a goods item's title, picture, price, availability and store in a card, and lets one drag
 * gesture choose among its action buttons. After each layout and each goods update, the screen
 * positions of the visible buttons are stored in a map. On each move, dispatchTouchEvent tests the
 * finger against those rectangles, records the button under it and builds a rounded highlight
 * path, which onDrawForeground paints. Lifting the finger over a button runs its action through
 * the favorites or list manager, or shares the item. Assigning goods refreshes every child view
 * and picks which toggle button of each pair is shown.
 */
package com.callerix.android.shopping.ui.component.goods

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.convertDpIntoPixelsFloat
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.setRadiusese
import com.callerix.android.shopping.extensions.snackAddedToCard
import com.callerix.android.shopping.extensions.snackRemovedFromCard
import com.callerix.android.shopping.extensions.vibroLongPress
import com.callerix.android.shopping.managers.FavoritesManager
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.StoreAPIWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.common.PriceView
import com.callerix.android.shopping.utils.logDebug

import kotlin.properties.Delegates

import org.koin.core.KoinComponent
import org.koin.core.inject

class GoodsPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle), KoinComponent {

    private val uiTitle: TextView by bindView(R.id.title)
    private val uiPic: VioletImageView by bindView(R.id.pic)
    private val uiPrice: PriceView by bindView(R.id.price)

    private val uiPicAvailability: AppCompatImageView by bindView(R.id.availability)
    private val uiAvailabilityText: TextView by bindView(R.id.availability_text)

    private val uiPicStore: VioletImageView by bindView(R.id.store_pic)
    private val uiStoreName: TextView by bindView(R.id.store_name)

    private val uiFave: View by bindView(R.id.btn_fave)
    private val uiUnfave: View by bindView(R.id.btn_fave_unfave)

    private val uiAddToList: View by bindView(R.id.btn_add_to_list)
    private val uiRemoveFromList: View by bindView(R.id.btn_remove_from_list)
    private val uiShare: View by bindView(R.id.btn_share)

    private val favoritesManager: FavoritesManager by inject()
    private val violetList: VioletListManager by inject()

    private val path = Path()
    /**
     * Eight floats, an x/y pair per corner, in the layout Path.addRoundRect expects; refilled by
     * the currentView observer each time the highlighted button changes.
     */
    internal val radius: FloatArray = FloatArray(8)
    private val viewRect = RectF()
    /**
     * 10dp converted to pixels for the current screen density.
     */
    internal val cornerRadius: Float = resources.convertDpIntoPixelsFloat(10f)
    private val colorHighlight: Int = context.getColorCompat(R.color.accent)

    private val point = PointF()

    /**
     * Reused buffer for this view's own screen position, so move events don't allocate it each
     * time.
     */
    private val ownLocation = IntArray(2)

    /**
     * Screen coordinates of each button as of the last calculation; hidden buttons are removed so
     * a drag over them never highlights or triggers them.
     */
    private val viewsLocation: MutableMap<View, IntArray> = mutableMapOf()

    // Picks the highlight corners for the touched button and gives haptic feedback
    private var currentView: View? by Delegates.observable<View?>(null) { _, old, new ->
        if (old != new && new != null) {

            // Reached only when the highlight moves to a different, non-null button, so the
            // vibration fires once per new button rather than on every move event. Any id not
            // listed, such as the fave buttons, gets setRadiusese's default arguments.
            when (new.id) {
                R.id.btn_add_to_list,
                R.id.btn_remove_from_list -> radius.setRadiusese(cornerRadius,
                                                                 cornerRadius)
                R.id.btn_share -> radius.setRadiusese(topRight = cornerRadius, bottomRight = cornerRadius)
                else -> radius.setRadiusese()
            }
            context.vibroLongPress(40L)
        }
    }

    private val paintHighlight = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Assigning null stores it but leaves the views showing the previous item's content.
     */
    var goods: GoodsWrapper? = null
        set(value) {
            field = value

            if (field != null) {
                updateWithGoods(value!!)
            }
        }

    init {
        // Inflated with this view as the parent, so the bindView lookups find the children.
        inflate(getContext(), R.layout.view_goods_preview, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
    }

    override fun onLayout(changed: Boolean,
                          left: Int,
                          top: Int,
                          right: Int,
                          bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Recomputed on every layout pass because the buttons' screen positions may have shifted.
        calcButtonsLocation()
    }

    fun updateWithGoods(goods: GoodsWrapper) {
        goods.refreshName(uiTitle)
        goods.refreshPic(uiPic)
        goods.refreshPrice(uiPrice)
        goods.refreshQuantity(uiPicAvailability, uiAvailabilityText, null)

        // With no store, both store views are hidden rather than left showing old content.
        val store = goods.apiItemStore?.toAPIStore()

        when (store) {
            null -> {
                uiPicStore.gone()
                uiStoreName.gone()
            }
            else -> {
                StoreAPIWrapper(0, store).refreshShort(uiPicStore, uiStoreName, null)
                uiPicStore.visible()
                uiStoreName.visible()
            }
        }

        updateFave(goods)
        updateInList(goods)

        // Posted so the positions are measured after the visibility changes from updateFave and
        // updateInList have gone through layout.
        post {
            calcButtonsLocation()
        }
    }

    private fun calcButtonsLocation() {
        calcLocationOnScreen(uiAddToList)
        calcLocationOnScreen(uiRemoveFromList)
        calcLocationOnScreen(uiFave)
        calcLocationOnScreen(uiUnfave)
        calcLocationOnScreen(uiShare)

        logDebug("VIEW_REECT: viewLocation.size = ${viewsLocation.size}")
    }

    /**
     * A new array per view is needed because the map keeps a reference to it; views that fail the
     * isVisible check are dropped from the map.
     */
    private fun calcLocationOnScreen(view: View) {
        if (view.isVisible) {
            IntArray(2).apply {
                view.getLocationOnScreen(this)
                viewsLocation[view] = this
            }
        } else {
            viewsLocation.remove(view)
        }
    }

    /**
     * Clears text and picture only; the goods property and the button visibility are left as they
     * were.
     */
    fun resetViewData() {
        uiPic.setImageResource(android.R.color.transparent)
        uiTitle.text = ""
        uiPrice.setPrice("")
        uiAvailabilityText.text = ""
        uiStoreName.text = ""
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Event coordinates are relative to this view, so each stored screen position is
                // shifted by this view's own screen position. Example: a button at screen (300,
                // 900) inside this view at (100, 800) gives a rectangle starting at (200, 100).
                point.set(ev.x, ev.y)
                getLocationOnScreen(ownLocation)

                var isContain = false
                // The loop does not stop at the first hit, so if rectangles overlap, the last
                // matching button wins and its path replaces the earlier one.
                synchronized(viewsLocation, {
                    viewsLocation.forEach {
                        val left = (it.value[0] - ownLocation[0]).toFloat()
                        val top = (it.value[1] - ownLocation[1]).toFloat()
                        viewRect.set(left, top, left + it.key.width.toFloat(), top + it.key.height.toFloat())

                        if (viewRect.contains(point.x, point.y)) {

                            isContain = true
                            currentView = it.key

                            path.reset()
                            path.addRoundRect(viewRect, radius, android.graphics.Path.Direction.CCW)
                            invalidate()

                        }

                    }
                })

                // A move outside every button clears the highlight, so lifting the finger there
                // runs no action.
                if (!isContain) {
                    path.reset()
                    currentView = null
                    invalidate()
                }
            }


            // With no highlighted button, ACTION_UP does nothing here; otherwise the highlight is
            // cleared before the button's action runs.
            MotionEvent.ACTION_UP -> currentView?.also {
                path.reset()
                currentView = null
                invalidate()

                onDoAction(it.id)
            }

            MotionEvent.ACTION_CANCEL -> {
                path.reset()
                currentView = null
                invalidate()
            }
        }

        // Every event is still passed on, so the child views keep getting their own touches.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Clears the highlight so a stale path isn't drawn if the view is attached again.
     */
    override fun onDetachedFromWindow() {
        path.reset()
        currentView = null

        super.onDetachedFromWindow()
    }

    private fun onDoAction(viewId: Int) {
        // Nothing happens when there is no goods or when its apiItem is null.
        val goods = goods ?: return
        goods.apiItem()?.let {

            when (viewId) {
                R.id.btn_fave -> {
                    favoritesManager.add(it, true)
                }
                R.id.btn_fave_unfave -> {
                    favoritesManager.del(it.id, true)
                }
                R.id.btn_add_to_list -> {
                    violetList.add(it)
                    context?.snackAddedToCard()
                }
                R.id.btn_remove_from_list -> {
                    violetList.del(it)
                    context?.snackRemovedFromCard()
                }
                R.id.btn_share -> goods.shareGoods(context)
            }
        }
    }

    private fun updateFave(goods: GoodsWrapper?) {
        // The unfave button shows only when the item is already a favorite; a missing item counts
        // as not a favorite, and the fave button always shows the opposite state.
        uiUnfave.isVisible = (goods?.apiItem()
                                ?.let { favoritesManager.isExists(it.id) } ?: false)
        uiFave.isVisible = !uiUnfave.isVisible
    }

    private fun updateInList(goods: GoodsWrapper?) {
        // As with favorites, a missing item counts as not in the list, which shows the add button.
        val exists = goods?.apiItem()?.let { violetList.existsInCart(it) } ?: false

        when (exists) {
            true -> {
                uiAddToList.gone()
                uiRemoveFromList.visible()
            }
            false -> {
                uiAddToList.visible()
                uiRemoveFromList.gone()
            }
        }
    }

    override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)
        if (currentView != null && !path.isEmpty) {

            paintHighlight.color = colorHighlight
            // Alpha is set after the color because setting the color also replaces the alpha; 26
            // out of 255 is roughly 10% opacity.
            paintHighlight.alpha = 26

            canvas?.drawPath(path, paintHighlight)
        }
    }
}
