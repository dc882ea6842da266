/*
 * Prepares an intent that opens an order screen by id, starting a new task and closing any
 * activities above an existing instance.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.content.Intent

internal class OrderIdIntentInitializer(private val orderId: Int) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("extra_order_id", orderId)
    }
}
