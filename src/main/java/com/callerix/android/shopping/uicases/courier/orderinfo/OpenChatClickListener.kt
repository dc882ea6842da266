/*
 * Opens DeliveryChatActivity on tap; OpenChatIntentInitializer fills the launch intent with the
 * current order as JSON, and the tapped view is not used.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.view.View

import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.uicases.delivery.chat.DeliveryChatActivity

internal class OpenChatClickListener(val activity: TCourierOrderInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.appStartActivity(DeliveryChatActivity::class.java, OpenChatIntentInitializer(activity))
    }
}
