/*
 * Handles a click on the delivery action button when it offers cancellation: a tag of -3 asks for
 * confirmation, and any other tag explains that the order can't be cancelled. Confirming requests
 * state 8 from the presenter, records the order id as the cart's last order, then opens the
 * canceled screen with the order's date, time and id as JSON.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.uicases.delivery.DeliveryOrderCanceledActivity
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryOrderedData

internal class CancelOrderClickListener(private val activity: DeliveryOrderInfoActivity) : View.OnClickListener {

	override fun onClick(view: View) {
		if (activity.deliveryActionBtn.tag == -3) {
			AlertDialog.Builder(activity)
					.setTitle("Сообщение")
					.setMessage("Отменить заказ?")
					.setNegativeButton("Да") { _, _ ->
						activity.presenter.doRequestSetState(8)
						activity.presenter.cartBoxListManager.lastOrderId = activity.presenter._order?.header?.id
						activity.appStartActivity(DeliveryOrderCanceledActivity::class.java) { val intent = this
							// NO_HISTORY keeps the canceled screen off the back stack once the
							// user leaves it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
							Gson().apply {
								intent.putExtra("extra_json", toJson(DeliveryOrderedData(
										activity.presenter._order?.header?.order_info?.time?.dt,
										activity.presenter._order?.header?.order_info?.time?.tm,
										activity.presenter._order?.header?.id
								)))
							}
						}
					}.setPositiveButton("Нет") { di, _ -> di.dismiss() }.show()
		} else {
			AlertDialog.Builder(activity)
					.setTitle("Заказ нельзя отменить")
					.setMessage("По причине того, что заказ уже находится в сборке, мы не можем его отменить.")
					.setPositiveButton("Закрыть") { di, _ -> di.dismiss() }.show()
		}
	}
}
