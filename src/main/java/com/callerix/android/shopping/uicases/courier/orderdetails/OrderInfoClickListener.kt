/*
 * Click listener that opens the delivery order info screen for a result from the courier order
 * screen. It passes the current order as JSON and puts the activity type deliveryman into a
 * separate extras bundle.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.appStartActivityForResult
import com.callerix.android.shopping.uicases.courier.orderinfo.TCourierOrderInfoActivity
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.delivery.orders.putVioletActivityType
import com.callerix.android.shopping.ui.UIRequestCode

class OrderInfoClickListener(private val activity: TCourierOrderInfoActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        // The order goes as JSON under extra_json with request code RC_CLOSE_CHAIN; a null order becomes the
        // JSON text null.
        activity.appStartActivityForResult(DeliveryOrderInfoActivity::class.java, UIRequestCode.RC_CLOSE_CHAIN) {
                putExtra("extra_json", Gson().toJson(activity.presenter._order))
                // putExtras merges this bundle's keys into the intent's extras next to extra_json.
                val extras = Bundle()
                extras.putVioletActivityType("deliveryman")
                putExtras(extras)
                }
    }
}
