/*
 * Puts the activity type "order" into a fresh Bundle and merges that bundle into the given
 * intent's extras.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Intent
import android.os.Bundle
import com.callerix.android.shopping.uicases.delivery.orders.putVioletActivityType

internal object OrderTypeExtrasSetter : (Intent) -> Unit {
	override fun invoke(intent: Intent) {
		Bundle().apply {
			putVioletActivityType("order")
			intent.putExtras(this)
		}
	}
}
