/*
 * Opens the QR code screen for the presenter's order, passing the header id and, when present, the
 * order type, each as Gson JSON.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.uicases.delivery.qrcode.DeliveryQRCodeActivity

class QrCodeButtonListener(private val activity: DeliveryOrderInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.appStartActivity(DeliveryQRCodeActivity::class.java) {
            // This extra is always put, so a null order or header still sends Gson's JSON for
            // null.
            putExtra("extra_order_id_json", Gson().toJson(activity.presenter._order?.header?.id))
            activity.presenter._order?.header?.order_info?.type?.let {
                putExtra("extra_order_type_json", Gson().toJson(it))
            }
            // FLAG_ACTIVITY_NO_HISTORY keeps the QR screen off the back stack once the user leaves
            // it.
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        }
    }
}
