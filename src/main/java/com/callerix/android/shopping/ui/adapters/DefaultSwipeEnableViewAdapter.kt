/*
 * Adapter whose rows can expose a swipe-reveal layout; ViewBinderHelper keeps at most one row open
 * and restores each row's open state when it is bound again.
 */
package com.callerix.android.shopping.ui.adapters

import com.chauthai.swipereveallayout.ViewBinderHelper
import com.callerix.android.shopping.models.Typed

class DefaultSwipeEnableViewAdapter<T : Typed>(itemFactory: RVViewFactory = CommonViewFactory()) : DefaultRecyclerViewAdapter<T>(itemFactory) {

    private val viewBinderHelper = ViewBinderHelper()

    init {
        viewBinderHelper.setOpenOnlyOne(true)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.let {
            if (it is SwipeRevealLayoutProvider) {
                // The state key is the item's toString, so items with equal strings share one open
                // or closed state.
                viewBinderHelper.bind(it.provide(), getItemAt(position).toString())
            }
        }
    }

}
