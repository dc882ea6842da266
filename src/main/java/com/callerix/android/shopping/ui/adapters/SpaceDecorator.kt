/*
 * Renders Space items in a mixed list as empty android.widget.Space rows whose height comes from
 * each item. isDecorateView selects the items, createView builds one view per holder, and
 * decorateItemCast sizes that view on every bind.
 */
package com.callerix.android.shopping.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder

class SpaceDecorator (private val orientation: Int = RecyclerView.VERTICAL)
    : SmartRecyclerDecorator<Any, Space, TypedViewHolder<android.widget.Space>>() {

    override fun isDecorateView(item: Any) = item is Space

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = android.widget.Space(parent.context)
        if (orientation == RecyclerView.HORIZONTAL) {
            view.setupLayoutParams(false, true)
        } else {
            view.setupLayoutParams(true)
        }
        return TypedViewHolder(view)
    }


    /**
     * Reuses existing MarginLayoutParams, or builds new ones that keep the current width and
     * height (MATCH_PARENT and WRAP_CONTENT when none are set). The height is set even in
     * horizontal orientation, and assigning layoutParams again makes the view request a new
     * layout.
     */
    override fun decorateItemCast(holder: TypedViewHolder<android.widget.Space>, position: Int, item: Space) {
        holder.typedView.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams
                ?: ViewGroup.MarginLayoutParams(it.layoutParams?.width?: ViewGroup.LayoutParams.MATCH_PARENT
                    , it.layoutParams?.height?: ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
                height = item.space
            }.let { params ->
                it.layoutParams = params
            }
        }
    }

}
