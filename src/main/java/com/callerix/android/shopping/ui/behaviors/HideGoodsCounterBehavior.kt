/*
 * Collapses the quantity counters of goods cards that are currently laid out in the given
 * RecyclerViews when the user touches or scrolls the subscribed views. Views passed to
 * subscribeViews feed it either touch events through onTouch, which reacts only to ACTION_MOVE and
 * ACTION_UP, or, for a NestedScrollView, scroll changes, which are first forwarded to mediator.
 * Both paths end in checkExpandedItems, which shares the checkTime timestamp so the check runs at
 * most once per 800 ms.
 */
package com.callerix.android.shopping.ui.behaviors

import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import androidx.core.widget.NestedScrollView
import androidx.core.widget.NestedScrollView.OnScrollChangeListener
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.ui.component.GoodsItemCardHorizontalView
import com.callerix.android.shopping.ui.component.GoodsItemCardView

/**
 * Сворачивает счетчики товаров в видимых карточках при касании и скроллинге.
 * Проверка выполняется не чаще одного раза в 800ms, чтобы не нагружать процессор
 * на каждом Touch или скролле.
 */
class HideGoodsCounterBehavior(
    private val recyclers: List<RecyclerView>
) : OnTouchListener, OnScrollChangeListener {

    // Время последней проверки
    private var checkTime: Long = 0
    /**
     * Receives every scroll change before the counter check runs, so a NestedScrollView subscribed
     * here can still report scrolling to another listener; null means no forwarding.
     */
    var mediator: OnScrollChangeListener? = null

    constructor(vararg items: RecyclerView) : this(items.toList())

    /**
     * Запрашивает проверку счетчиков при касании View
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        requestCheckExpandItems(event)
        // Returning false leaves the event unconsumed, so the touched view still scrolls or clicks
        // as usual.
        return false
    }

    /**
     * Обработчики *touch* и *scroll* событий
     */
    fun subscribeViews(vararg views: View) {
        views.forEach {
            // A NestedScrollView gets the scroll listener instead of the touch listener, so it is
            // checked through onScrollChange.
            if (it is NestedScrollView) it.setOnScrollChangeListener(this)
            else it.setOnTouchListener(this)
        }
    }

    /**
     * Снимает обработчики касаний с переданных View.
     */
    fun unsubscribeViews(vararg views: View) {
        views.forEach { it.setOnTouchListener(null) }
    }

    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        mediator?.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
        checkExpandedItems()
    }

    // Проверка выполняется при движении пальца и при отпускании
    private fun requestCheckExpandItems(event: MotionEvent?) {
        when {
            event?.actionMasked == MotionEvent.ACTION_MOVE || event?.actionMasked ==
                    MotionEvent.ACTION_UP -> checkExpandedItems()
        }
    }

    fun checkExpandedItems() {
        val checkTime = System.currentTimeMillis()
        val time = checkTime - this.checkTime
        // Throttle: with the last check at 10_000 ms, a call at 10_500 gives 500 < 800 and returns
        // without touching any card; the timestamp is updated only when a check actually runs.
        if (time < 800L) return
        this.checkTime = checkTime
        recyclers.forEach {
            // Only children currently attached to the RecyclerView are visited, so cards that are
            // not laid out keep their state until they are rebound.
            for (i in 0 until it.childCount) {
                val view = it.getChildAt(i)
                if (view is GoodsItemCardView) {
                    view.data?.run {
                        // Passes the data on only when its counter is expanded, so the block below
                        // runs only for cards that need collapsing.
                        if (isInCounterState) this else null
                    }?.run {
                        isInCounterState = false
                        val adapterPosition = it.getChildAdapterPosition(view)
                        // With NO_POSITION the view has no current adapter position, so the flag
                        // is cleared without notifying the adapter.
                        if (adapterPosition != RecyclerView.NO_POSITION)
                            it.adapter?.notifyItemChanged(adapterPosition)
                    }
                }
                if (view is GoodsItemCardHorizontalView) {
                    view.data?.run {
                        if (isInCounterState) this else null
                    }?.run {
                        isInCounterState = false
                        val adapterPosition = it.getChildAdapterPosition(view)
                        if (adapterPosition != RecyclerView.NO_POSITION)
                            it.adapter?.notifyItemChanged(adapterPosition)
                    }
                }
            }
        }
    }
}
