/*
 * Connects GoodsItemView rows to a recycler decorator. It claims only GoodsWrapper items and
 * creates each view with a behavior from the optional producer. On binding, it sets the data and
 * sends key clicks to the action listener together with the bound goods.
 */
package com.callerix.android.shopping.ui.component.goods

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder
import com.callerix.android.shopping.ui.component.BaseObjectView
import com.callerix.android.shopping.ui.component.GoodsItemView

class GoodsItemViewDecorator(
    val listener: GoodsItemActionListener,
    private val behaviorProducer: (() -> GoodsItemBehavior)? = null
) : SmartRecyclerDecorator<Any, GoodsWrapper, TypedViewHolder<GoodsItemView>>() {

    override fun isDecorateView(item: Any): Boolean = item is GoodsWrapper

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        return TypedViewHolder(GoodsItemView(parent.context).apply {
            // The producer is called once for each created view. When there is no producer or it
            // returns null, the view's behavior property is left as it is.
            behaviorProducer?.invoke()?.let {
                behavior = it
            }

            setupLayoutParams(true)
        })
    }

    override fun decorateItemCast(
        holder: TypedViewHolder<GoodsItemView>,
        position: Int,
        item: GoodsWrapper
    ) {
        holder.typedView.apply {
            data = item

            // A new click listener is set on every bind, so a click reports the item bound most
            // recently rather than one from an earlier bind of the same holder. The key is passed
            // through and the data argument is ignored.
            onKeyClickListener = (object : BaseObjectView.OnKeyClickListener {
                override fun onKeyClickListener(key: Int, data: Any?) {
                    listener.onActionHappened(key, item)
                }
            })
        }
    }

    interface GoodsItemActionListener {

        fun onActionHappened(key: Int, goods: GoodsWrapper)
    }
}
