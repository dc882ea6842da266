/*
 * Fills a courier order row binding from one order and wires its taps. The chevron shows or hides
 * the middle points, and the card and route button pass the order to the row's callbacks.
 */
package com.callerix.android.shopping.uicases.courierorders.cells

import android.content.Context

import com.callerix.android.shopping.databinding.CourierOrderCellBinding
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.ui.isVisible

fun APIDeliveryOrderShort.applyTo(
    view: CourierOrderCellBinding?,
    context: Context,
) {
    // Every step uses a safe call, so a null binding skips them all.
    view?.orderId?.setTextOrHide(id.toString())
    view?.orderTime?.setTextOrHide(tm)
    view?.endPointAddress?.setTextOrHide(address)
    view?.chevronBtn?.setOnClickListener {
        view.middlePoints.isVisible =
            !view.middlePoints.isVisible
    }

    // cellTap is read when the click happens, so it can be assigned after this call returns.
    view?.card?.setOnClickListener {
        view.root.cellTap
            ?.invoke(this)
    }

    view?.takeRouteBtn?.setOnClickListener {
        view.root.takeRouteBtnTap
            ?.invoke(this)
    }
}
