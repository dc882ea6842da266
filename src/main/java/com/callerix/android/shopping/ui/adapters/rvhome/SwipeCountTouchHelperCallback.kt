/*
 * Turns horizontal swipes on list rows into a gesture for changing an item's count instead of
 * dismissing it. While a row is dragged, onChildDrawOver records which adapter position is active
 * and reports start, change and stop to the listener with the signed swipe fraction. It also
 * paints a growing coloured circle and bar showing the current quantity. quantity is updated from
 * observeChanged for the active position only. Rows swipe only when they are GoodsItemView rows
 * holding a BarcodeGoodsWrapper with a non-blank barcode.
 */
package com.callerix.android.shopping.ui.adapters.rvhome

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.models.wrappers.BarcodeGoodsWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.component.GoodsItemView
import io.reactivex.Observable
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.min

class SwipeCountTouchHelperCallback(
    val context: Context,
    private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val observeChanged: Observable<Pair<GoodsWrapper, Int>>,
    private val swipeCountListener: SwipeCountListener?
) : ItemTouchHelper.SimpleCallback(
    0,
    ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
) {
    /**
     * Position of the row whose count is changing, or NO_POSITION; it is set once a swipe passes
     * 10% of the width and cleared when the finger lifts or dX returns to 0.
     */
    private var adapterPosition: Int = RecyclerView.NO_POSITION
    /**
     * Value drawn in the circle; a missing tenant quantity gives 0.
     */
    private var quantity = 1f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rectBg = RectF()
    private val bmpSize = 20 * context.resources.displayMetrics.density
    private val rectBmp = Rect()

    private val colorFilter = PorterDuffColorFilter(0xffffffff.toInt(), PorterDuff.Mode.SRC_IN)

    private val circleSize = 32 * context.resources.displayMetrics.density
    private val circleOffsetSide = 31 * context.resources.displayMetrics.density

    private val colorCircleLeft = context.getColorCompat(R.color.accent)
    private val colorCircleRight = context.getColorCompat(R.color.app_red)
    private val colorText = context.getColorCompat(R.color.white)

    init {
        paint.color = 0xffff0000.toInt()
        paint.alpha = 85

        // Track the quantity of the item currently being swiped
        observeChanged.asyncUI().subscribeSafe {
            // Events for other positions are ignored so only the active row's quantity is shown.
            if (it.second == adapterPosition) {
                quantity = it.first.apiItem()?.tenant?.quantity ?: 0f
            }
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    /**
     * The item is not removed; notifying a change rebinds the row at its position.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.notifyItemChanged(viewHolder.adapterPosition)
    }

    override fun onChildDrawOver(
        c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
        actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return
        if (adapterPosition >= 0) {
            // The stop callback gets the position before it is reset.
            if (dX == 0f || !isCurrentlyActive) {
                swipeCountListener?.onStopChangeCount(adapterPosition)
                adapterPosition = RecyclerView.NO_POSITION
            }
        }
        if (dX == 0f) {
            c.drawColor(Color.TRANSPARENT)
            return
        }
        val view = viewHolder.itemView
        // Signed fraction of the width: dX = -54 on a 360 px row gives -0.15, past the 0.1 start
        // threshold and negative for a left swipe.
        val factor = dX / view.width
        // Start fires once per row, because afterwards adapterPosition already equals the row's
        // position.
        if (abs(factor) > 0.1 && adapterPosition != viewHolder.adapterPosition && isCurrentlyActive) {
            adapterPosition = viewHolder.adapterPosition
            swipeCountListener?.onStartChangeCount(adapterPosition, factor)
        }
        // Runs every frame, including before start, when adapterPosition is still NO_POSITION.
        swipeCountListener?.onChangeCount(adapterPosition, factor)

        // The clip keeps the circle from spilling onto neighbouring rows.
        rectBg.set(0f, view.y, view.width.toFloat(), view.y + view.height)
        c.save()
        c.clipRect(rectBg)

        paint.colorFilter = null

        // The centre sits halfway across the revealed strip: dX = -120 on width 360 gives cx =
        // 300, and dX = 120 gives cx = 60.
        val cx = if (dX < 0) view.width + dX.times(0.5f) else dX.times(0.5f)
        val cy = rectBg.centerY()

        paint.color = if (dX < 0) colorCircleRight else colorCircleLeft
        // Opacity grows with distance: dX = 90 on width 360 gives 0.25 × 255, which becomes 63; a
        // full-width swipe reaches 255.
        paint.alpha = min(1f, abs(dX).div(view.width)).times(255).toInt()
        // The radius equals |dX|, so the circle grows as the row moves.
        c.drawCircle(cx, cy, abs(dX), paint)
        paint.alpha = 255

        // An opaque bar fills the revealed strip behind the circle.
        if (dX < 0) c.drawRect(
            view.width + dX, view.y, view.width.toFloat(), view.y + view.height, paint)
        else c.drawRect(
            0f, view.y, dX, view.y + view.height, paint)

        paint.colorFilter = null
        paint.color = colorText
        paint.textSize = 0.33f * view.height
        paint.textAlign = Paint.Align.CENTER

        // Whole values print without a fraction, so 2.0 is shown as "2".
        val df = DecimalFormat().apply { isDecimalSeparatorAlwaysShown = false }
        c.drawText(df.format(quantity),
            cx,
            cy - 0.5f.times(paint.ascent().plus(paint.descent())), paint)
        // Undoes the row clip.
        c.restore()
    }

    /**
     * A fling never completes a swipe.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float) = Float.MAX_VALUE

    // Only goods with a non-blank barcode can be swiped
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val view = viewHolder.itemView as? GoodsItemView ?: return 0
        val barcode = (view.data as? BarcodeGoodsWrapper)?.barcode
        return if (barcode == null || barcode.isBlank()) 0
        else super.getSwipeDirs(recyclerView, viewHolder)
    }

    /**
     * A swipe completes only after dragging the full row width.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = 1f
}
