/*
 * Routes a click on the delivery action button by its integer tag: 0 does nothing, -1 opens the
 * collector, 9 refreshes the order and then requests state 9, and 7 asks whether to repeat the
 * order. Any other Int tag except -3 is sent to the presenter as the requested state.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.callerix.android.shopping.ui.createRepeatOrderDialog

internal class DeliveryActionClickListener(private val activity: DeliveryOrderInfoActivity) : View.OnClickListener {

	override fun onClick(view: View) {
		if (activity.deliveryActionBtn.tag == 0) {
		} else if (activity.deliveryActionBtn.tag == -1) {
			activity.openCollector()
		} else if (activity.deliveryActionBtn.tag == 9) {
			(activity.presenter as DeliveryOrderInfoViewModel).doRefresh { _ ->
				activity.presenter.doRequestSetState(9)
			}
		} else if (activity.deliveryActionBtn.tag == 7) {
			activity.createRepeatOrderDialog {
				activity.presenter.repeatOrder();
			}.show()
		} else {
			(activity.deliveryActionBtn.tag as? Int)?.let {
				if (activity.deliveryActionBtn.tag != -3) {
					activity.presenter.doRequestSetState(it)
				}
			}
		}
		// For tag -3, the click only half-expands the bottom sheet.
		if (activity.deliveryActionBtn.tag == -3) {
			activity.mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
		}
	}
}
