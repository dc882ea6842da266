/*
 * Wraps a swipeable GoodsItemV2View row for one goods item. Data, holding state, behaviour and
 * click listeners are all forwarded to that inner view, which provide() also returns as the
 * SwipeRevealLayout. onInit hands the inner view a listener that passes key clicks up to this
 * view's onKeyClickListener. close shuts the row only when it is open.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.util.AttributeSet
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.adapters.SwipeRevealLayoutProvider
import com.callerix.android.shopping.ui.component.goods.GoodsItemBehavior
import com.callerix.android.shopping.ui.component.goods.GoodsItemV2View

class GoodsItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : BaseObjectView<GoodsWrapper>(context, attributeSet, style), SwipeRevealLayoutProvider {

    /**
     * Backed entirely by the inner view, so reads always reflect its current state and nothing is
     * stored here.
     */
    var isHolding: Boolean
        get() {
            return uiGoodsItem.isHolding
        }
        set(value) {
            uiGoodsItem.isHolding = value
        }

    var behavior: GoodsItemBehavior
        get() = uiGoodsItem.behavior
        set(value) {
            uiGoodsItem.behavior = value
        }

    val isExpanded get() = uiGoodsItem.isExpanded

    private val uiGoodsItem by bindView<GoodsItemV2View>(R.id.swipe_reveal)

    override fun onInit() {
        uiGoodsItem.onKeyClickListener = keyListener
    }

    override fun layoutId(): Int = R.layout.view_item_v2_goods

    override fun updateDataView(field: GoodsWrapper) {
        uiGoodsItem.data = field
    }

    override fun setOnClickListener(l: OnClickListener?) {
        uiGoodsItem.setOnClickListener(l)
    }

    override fun provide(): SwipeRevealLayout = uiGoodsItem

    fun close() {
        if (uiGoodsItem.isOpened()) {
            // Passing true closes the row with the library's animation rather than snapping shut.
            uiGoodsItem.close(true)
        }
    }

    /**
     * onKeyClickListener is read on every click, not captured once, so a listener assigned after
     * onInit still receives each key code and payload.
     */
    private val keyListener: (key: Int, Any?) -> Unit = { i: Int, b: Any? ->
        onKeyClickListener?.onKeyClickListener(i, b)
    }

    companion object {
        const val TYPE = 1002
    }
}
