/*
 * Sets up an intent to open one order's details in a new task with clear top, passing orderId
 * under extra_order_id.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import android.content.Intent

class OrderDetailsIntentConfigurer(
        private val orderId: Int
) : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("extra_order_id", orderId)
    }
}
