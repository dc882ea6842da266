/*
 * Binds search history entries into a list whose items are typed Any. isDecorateView claims only
 * SearchHistoryWrapper items, createView builds a holder around a SearchHistoryItemView, and
 * decorateItemCast fills that view and routes its clicks to the callback passed to the
 * constructor.
 */
package com.callerix.android.shopping.uicases.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.models.wrappers.SearchHistoryWrapper
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder
import com.callerix.android.shopping.ui.component.search.SearchHistoryItemView

class SearchHistoryWrapperDecorator(val onClickListener: (SearchHistoryWrapper) -> Unit) :
    SmartRecyclerDecorator<Any, SearchHistoryWrapper, TypedViewHolder<SearchHistoryItemView>>() {
    override fun isDecorateView(item: Any): Boolean {
        return item is SearchHistoryWrapper
    }

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        return TypedViewHolder(SearchHistoryItemView(parent.context).apply { setupLayoutParams(true) })
    }

    override fun decorateItemCast(
        holder: TypedViewHolder<SearchHistoryItemView>,
        position: Int,
        item: SearchHistoryWrapper
    ) {
        holder.typedView.data = item
        // The listener is set again on every bind, so a recycled view reports the item it shows
        // now rather than an earlier one.
        holder.typedView.setOnClickListener { onClickListener(item) }
    }
}
