/*
 * Shows a goods search row inside a SwipeRevealLayout whose hidden side holds an info button. Each
 * bind closes any open swipe, then passes the item to the inner SearchGoodsView. Tapping the info
 * button reports R.id.btnInfo and the current data to onKeyClickListener. A long press on a non
 * free-text item opens its preview in a BasePreviewActivity host. Click listeners set on this view
 * go to the inner row.
 */
package com.callerix.android.shopping.ui.component.search

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.vibroLongPress
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView

class SearchGoodsExpandedItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0)
    : BaseObjectView<GoodsWrapper>(context, attributeSet, style) {

    companion object {
        const val TYPE = 1066

    }

    val uiSwipeReveal by bindView<SwipeRevealLayout>(R.id.swipe_reveal)
    private val uiSearchGoods by bindView<SearchGoodsView>(R.id.item)
    val uiDetails by bindView<View>(R.id.btnInfo)

    override fun onInit() {
        uiDetails.setOnClickListener {
            onKeyClickListener?.onKeyClickListener(R.id.btnInfo, data)
        }
    }

    /**
     * This block sits after the property declarations because Kotlin runs initializers in textual
     * order, so the uiSearchGoods delegate already exists here.
     */
    init {
        // Long press on a real (non free-text) item opens its preview
        uiSearchGoods.setOnLongClickListener {
            val item = data?.takeIf { !it.isFreeText() } ?: return@setOnLongClickListener false
            (context as? BasePreviewActivity)?.let {
                it.showGoodsPreview(item)
                context.vibroLongPress()
                true
            } ?: false
        }
    }

    override fun updateDataView(field: GoodsWrapper) {
        // Without this, a recycled row that was swiped open for an earlier item would show the new
        // item still open.
        if (uiSwipeReveal.isOpened) uiSwipeReveal.close(true)
        uiSearchGoods.updateSearchItem(field)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        uiSearchGoods.setOnClickListener(l)
    }

    override fun layoutId(): Int = R.layout.view_item_search_goods_expanded
}
