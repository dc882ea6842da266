/*
 * Adds delivery order cards to a RecyclerView through SmartRecyclerDecorator. It claims items that
 * are APIDeliveryOrderShort, builds a DeliveryOrderCardView with margins for each new holder, and
 * on each bind fills the card and sends taps to the listener.
 */
package com.callerix.android.shopping.ui.component.delivery

import android.graphics.Rect
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.applyMargins
import com.callerix.android.shopping.extensions.setSymmmetric
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.extensions.dp
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerDecorator
import com.callerix.android.shopping.ui.adapters.v2.TypedViewHolder

/**
 * The default margins Rect is built once per decorator from 4 dp and 8 dp via setSymmmetric and is
 * shared by every card it creates.
 */
class DeliveryOrderCardViewDecorator(
        private val listener: OnOrderClickListener,
        private val margins: Rect = Rect().apply { setSymmmetric(4.dp, 8.dp) }
) : SmartRecyclerDecorator<Any, APIDeliveryOrderShort, TypedViewHolder<DeliveryOrderCardView>>(){

    interface OnOrderClickListener {
        fun onOrderClicked(item: APIDeliveryOrderShort)
    }

    override fun isDecorateView(item: Any): Boolean = item is APIDeliveryOrderShort

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        val uiView = DeliveryOrderCardView(parent.context)
                .also { it.setupLayoutParams(true) }
                .also { it.minimumHeight = 68.dp }
                .also { view ->
                    val oldParams = view.layoutParams
                    // Reuses the params when they already hold margins. Otherwise it copies their
                    // width and height, using MATCH_PARENT and WRAP_CONTENT when there are no
                    // params, so the margins can be applied.
                    val newParams = (oldParams as? ViewGroup.MarginLayoutParams)
                            ?: ViewGroup.MarginLayoutParams(oldParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                                    oldParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
                    newParams.applyMargins(margins)
                    view.layoutParams = newParams
                }

        return TypedViewHolder(uiView)
    }

    override fun decorateItemCast(holder: TypedViewHolder<DeliveryOrderCardView>, position: Int, item: APIDeliveryOrderShort) {
        holder.typedView.updateUI(item)
        // The listener is set again on every bind, so a reused card reports the order it now
        // shows.
        holder.typedView.setOnClickListener { listener.onOrderClicked(item) }
    }
}
