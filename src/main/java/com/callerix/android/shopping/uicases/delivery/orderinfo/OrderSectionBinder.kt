/*
 * Binds one order table section for an rx recycler adapter. It first applies the section data to
 * the holder's binding, then subscribes the activity to that view's fullSizePhoto and lineTap
 * subjects. Photo taps go to FullSizePictureHandler. Line taps add a DeliveryOrderLineTapInfoView
 * with the product's image, name and SKU, filling the screen's root view.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.minimize.android.rxrecycleradapter.SimpleViewHolder
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBinding
import com.callerix.android.shopping.uicases.delivery.linetapinfo.DeliveryOrderLineTapInfoView

class OrderSectionBinder(private val activity: DeliveryOrderInfoActivity) : (SimpleViewHolder<OrderTableSectionData, out ViewDeliveryOrderTableSectionBinding>) -> Unit {

    override fun invoke(holder: SimpleViewHolder<OrderTableSectionData, out ViewDeliveryOrderTableSectionBinding>) {

        holder.item?.let { it.applyTo(holder.viewDataBinding, activity) }

        // Subscribe only once per section view
        if (holder.viewDataBinding?.uiRoot?.fullSizePhoto?.hasObservers() == false) {
            activity.subscribe(holder.viewDataBinding?.uiRoot?.fullSizePhoto, FullSizePictureHandler(activity))
            activity.subscribe(holder.viewDataBinding?.uiRoot?.lineTap) { line ->
                val root = activity.findViewById<View>(R.id.deliveryOrderInfoView) as ViewGroup

                val lineTap = DeliveryOrderLineTapInfoView(root, activity).apply {
                    setImage(line.item_img)
                    setTitle(line.name)
                    line.sku?.let { setSKU("Арт. $it") }
                }

                root.addView(lineTap, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

}
