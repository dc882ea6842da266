/*
 * Binds StubData items to a StubTypedView. Only StubData matches, each holder gets a new
 * StubTypedView built from the parent's context with setupLayoutParams(true), and binding assigns
 * the item to the view's data.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.models.StubData
import com.callerix.android.shopping.ui.component.StubTypedView

class StubDataDecorator : SmartRecyclerDecorator<Any, StubData, TypedViewHolder<StubTypedView>>() {

    override fun isDecorateView(item: Any): Boolean = item is StubData

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        return TypedViewHolder(StubTypedView(parent.context).apply {
            setupLayoutParams(true)
        })

    }

    override fun decorateItemCast(holder: TypedViewHolder<StubTypedView>, position: Int, item: StubData) {
        holder.typedView.data = item
    }

}
