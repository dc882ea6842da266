/*
 * Opens DeliveryQRCodeActivity on tap, with QRCodeIntentInitializer adding the order id and type
 * as JSON and keeping that screen out of history.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.view.View

import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.uicases.delivery.qrcode.DeliveryQRCodeActivity

internal class OpenQRCodeClickListener(private val activity: TCourierOrderInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.appStartActivity(DeliveryQRCodeActivity::class.java, QRCodeIntentInitializer(activity))
    }
}
