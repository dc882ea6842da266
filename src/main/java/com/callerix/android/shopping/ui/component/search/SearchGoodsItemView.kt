/*
 * Shows a goods search row without swipe actions and feeds each bound item to the inner
 * SearchGoodsView. Tapping the row reports R.id.btnInfo with the current data to
 * onKeyClickListener, the same key the expanded variant sends. A long press on a non free-text
 * item opens its preview when the host is a BasePreviewActivity. Listeners passed to
 * setOnClickListener are dropped.
 */
package com.callerix.android.shopping.ui.component.search

import android.content.Context
import android.util.AttributeSet

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.vibroLongPress
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView

class SearchGoodsItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0)
    : BaseObjectView<GoodsWrapper>(context, attributeSet, style) {

    companion object {
        const val TYPE = 1028
    }

    private val uiSearchGoods by bindView<SearchGoodsView>(R.id.item)

    override fun onInit() {
        uiSearchGoods.apply {
            setOnClickListener {
                onKeyClickListener?.onKeyClickListener(R.id.btnInfo, data)
            }
        }
    }

    init {
        // Long press on a real (non free-text) item opens its preview
        uiSearchGoods.setOnLongClickListener {
            // Returns false, leaving the press unconsumed, when no item is bound or the item is
            // free text. The let below also yields false when the context is not a
            // BasePreviewActivity.
            val item = data?.takeIf { !it.isFreeText() } ?: return@setOnLongClickListener false
            (context as? BasePreviewActivity)?.let {
                it.showGoodsPreview(item)
                context.vibroLongPress()
                true
            } ?: false
        }
    }

    override fun updateDataView(field: GoodsWrapper) {
        uiSearchGoods.updateSearchItem(field)
    }

    override fun layoutId(): Int = R.layout.view_item_search_goods

    // Clicks are handled by the inner item view only
    override fun setOnClickListener(l: OnClickListener?) {}

}
