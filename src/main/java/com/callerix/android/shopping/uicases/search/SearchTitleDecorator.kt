/*
 * Renders PlainItemWrapper entries as title rows in a list whose items are typed Any.
 * isDecorateView selects them, createView makes a holder around a SearchTitleItemView, and
 * decorateItemCast hands the item to that view.
 */
package com.callerix.android.shopping.uicases.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.models.wrappers.PlainItemWrapper
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder
import com.callerix.android.shopping.ui.component.search.SearchTitleItemView

class SearchTitleDecorator :
    SmartRecyclerDecorator<Any, PlainItemWrapper, TypedViewHolder<SearchTitleItemView>>() {
    override fun isDecorateView(item: Any): Boolean {
        return item is PlainItemWrapper
    }

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        return TypedViewHolder(SearchTitleItemView(parent.context).apply { setupLayoutParams(true) })
    }

    override fun decorateItemCast(
        holder: TypedViewHolder<SearchTitleItemView>,
        position: Int,
        item: PlainItemWrapper
    ) {
        // Unlike the history decorator, this one attaches no click handler; binding only replaces
        // the view's data.
        holder.typedView.data = item
    }
}
