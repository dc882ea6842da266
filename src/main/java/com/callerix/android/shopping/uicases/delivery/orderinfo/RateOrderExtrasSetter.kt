/*
 * Adds the NEW_TASK and CLEAR_TOP flags to an intent and stores the given order id in it as an Int
 * extra.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Intent

internal class RateOrderExtrasSetter(private val orderId: Int) : (Intent) -> Unit {
	override fun invoke(intent: Intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		intent.putExtra("extra_delivery_service_rate_order_id", orderId)
	}
}
