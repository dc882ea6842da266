/*
 * Opens the delivery chat screen when the chat button is clicked, passing the presenter's current
 * order as Gson JSON under the extra_json key.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.view.View
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.uicases.delivery.chat.DeliveryChatActivity

class ChatButtonListener(private val activity: DeliveryOrderInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.appStartActivity(DeliveryChatActivity::class.java) {
            putExtra("extra_json", Gson().toJson(activity.presenter._order)) }
        }
}
