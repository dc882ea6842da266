/*
 * Binds each order table section row: applies the section data to its binding, then connects the
 * row's photo and line-tap streams to overlays.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import com.minimize.android.rxrecycleradapter.SimpleViewHolder
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBinding
import com.callerix.android.shopping.uicases.delivery.orderinfo.OrderTableSectionData
import com.callerix.android.shopping.uicases.delivery.orderinfo.applyTo

internal class OrderTableSectionBinder(private val activity: TCourierOrderInfoActivity) : (SimpleViewHolder<OrderTableSectionData, out ViewDeliveryOrderTableSectionBinding>) -> Unit {
    override fun invoke(holder: SimpleViewHolder<OrderTableSectionData, out ViewDeliveryOrderTableSectionBinding>) {
        holder.item?.applyTo(holder.viewDataBinding, activity)
        // The observer check stops a recycled row from subscribing twice; a null binding makes the
        // comparison false, so nothing is subscribed.
        if (holder.viewDataBinding?.uiRoot?.fullSizePhoto?.hasObservers() == false) {
            activity.subscribe(
                holder.viewDataBinding?.uiRoot?.fullSizePhoto,
                PhotoPopupSubscriber(
                    activity
                )
            )
            // Sits inside the same check, so line taps are subscribed only when the photo stream
            // had no observers.
            activity.subscribe(holder.viewDataBinding?.uiRoot?.lineTap, LineTapSubscriber(activity))
        }
    }
}
