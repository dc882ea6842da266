/*
 * Reacts to an order state code. State 1 refreshes the order, estimates bags from product weight,
 * and requests state 2 once a non-cancelable dialog is confirmed. States 2 and 3 refresh if no
 * role is set and otherwise open the collector, 9 starts payment, 6 refreshes, and 5, 7 and 8
 * close the screen. Null and other codes do nothing.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import androidx.appcompat.app.AlertDialog
import com.callerix.android.shopping.extensions.pluralForm
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import kotlin.math.round

internal class DeliveryOrderStateHandler(private val activity: DeliveryOrderInfoActivity) : (Int?) -> Unit {
	override fun invoke(integer: Int?) {
		if (integer == 1) {
			(activity.presenter as DeliveryOrderInfoViewModel).doRefresh { _: APIOrder ->
				activity.presenter._order?.products?.map {
					(it.quantity ?: 0.0f) * (it.weight ?: 0.0f)
				}?.sum()?.let { weight ->
					// one bag per 5 units of weight, at least one for any non-zero weight
					val size = (round(weight / 5.0f)).toInt().let { s ->
						if (s <= 0 && weight >= 0.01f) 1 else s
					}
					// A weight of 12.4 gives round(2.48) = 2 bags, and a weight of 2.0 gives
					// round(0.4) = 0, which is raised to 1. A weight below 0.01 keeps 0.
					val builder = StringBuilder().apply { append(" ").append(size).append(' ').append(pluralForm(size,
							"пакет", "пакета", "пакетов")) }
					AlertDialog.Builder(activity)
							.setCancelable(false)
							.setTitle("Сообщение")
							.setMessage("Вам понадобится${builder}")
							.setPositiveButton("Начать") { di, _ ->
								di.dismiss()
								activity.presenter.doRequestSetState(2)
							}.show()
				}
			}
		} else if (integer == 2 || integer == 3) {
			if (activity.presenter.role == null || activity.presenter.role.isNullOrBlank()) {
				activity.presenter.doRefresh()
			} else {
				activity.openCollector()
			}
		} else if (integer == 9) {
			activity.presenter.doRequestPay()
		} else if (integer == 5) {
			activity.finish();
		} else if (integer == 6) {
			activity.presenter.doRefresh()
		} else if (integer == 7) {
			activity.finish();
		} else if (integer == 8) {
			activity.finish();
		}
	}
}
