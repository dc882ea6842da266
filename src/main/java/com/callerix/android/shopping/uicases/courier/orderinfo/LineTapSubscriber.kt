/*
 * When a product line in the order table is tapped, builds a DeliveryOrderLineTapInfoView with the
 * product's image, name and optional SKU and lays it over the order info screen.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.uicases.delivery.linetapinfo.DeliveryOrderLineTapInfoView

internal class LineTapSubscriber(private val activity: TCourierOrderInfoActivity) : Function1<APIOrderProduct, Unit> {
    override operator fun invoke(product: APIOrderProduct) {
        // Looks up the order info container on every tap instead of keeping a reference.
        val group = activity.findViewById<View>(R.id.deliveryOrderInfoView) as ViewGroup
        val lineTapInfoView = DeliveryOrderLineTapInfoView(
            group,
            activity
        )
        lineTapInfoView.setImage(product.item_img)
        lineTapInfoView.setTitle(product.name)
        // A null SKU leaves the SKU line unset; otherwise it gets a prefix, so sku "123" shows as
        // "Арт. 123".
        product.sku?.let { lineTapInfoView.setSKU("Арт. $it") }
        // Added full size on top of the container's other children, so each tap adds another
        // overlay view.
        group.addView(
            lineTapInfoView,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
