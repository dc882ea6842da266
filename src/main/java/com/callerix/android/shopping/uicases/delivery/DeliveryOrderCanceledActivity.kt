/*
 * Shows a canceled-order screen built from a DeliveryOrderedData object that arrives as JSON in
 * the "extra_json" intent extra. onInit parses the extra, turns its date and time fields into a
 * display string, fills the message text and wires two buttons: one closes the screen, the other
 * opens DeliveryOrderInfoActivity for the same order id through goToOrderInfo.
 */
package com.callerix.android.shopping.uicases.delivery

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderHeader
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryOrderedData
import java.text.ParseException
import java.text.SimpleDateFormat

class DeliveryOrderCanceledActivity : BasePreviewActivity() {

    private val uiDetailsBtn by bindView<Button>(R.id.detailsBtn)
    private val thanksBtn by bindView<Button>(R.id.thanksBtn)
    private val orderDateTimeDetails by bindView<TextView>(R.id.orderDateTimeDetails)

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {

        val responseJson = intent.getStringExtra("extra_json")
        val responseDeliveryOrderedData = Gson().fromJson(responseJson, DeliveryOrderedData::class.java)

        val curDate = responseDeliveryOrderedData?.dt
        val curTime = responseDeliveryOrderedData?.tm
        var outputDate = ""
        // Both date and time are needed; if either is null, the date part of the message stays
        // empty. The raw "date time" string is set first so that it remains as the shown value if
        // parsing fails.
        if (curDate != null && curTime != null) {
            outputDate = curDate + " " + curTime
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val mDate = sdf.parse(curDate + " " + curTime)

                // Drops the seconds and spells the month by name in the device's default locale,
                // because no Locale is passed to either formatter.
                val formatter = SimpleDateFormat("dd MMM yyyy HH:mm")
                outputDate = formatter.format(mDate)

            } catch (e: ParseException) {
                // keep the unformatted date and time
            }
        }
        orderDateTimeDetails.text = "Заказ №" + responseDeliveryOrderedData!!.orderId + " на: " + outputDate + " отменен.\n" + "Будем рады сотрудничать снова."

        thanksBtn.setOnClickListener {
            this@DeliveryOrderCanceledActivity.finish()
        }

        uiDetailsBtn.setOnClickListener {
            responseDeliveryOrderedData?.orderId?.let { it1 -> goToOrderInfo(it1) }
        }
    }

    fun goToOrderInfo(orderId: Int) {
        // Only the header's order id is filled and every other field is null, so the next screen
        // gets just the order's identity, serialized under the same "extra_json" key this screen
        // reads.
        val apiOrder = APIOrder(null, APIOrderHeader(orderId, null, null, null, null, null, null, null), null, null, null, null, null)
        this@DeliveryOrderCanceledActivity.appStartActivity(DeliveryOrderInfoActivity::class.java) {
            putExtra("extra_json", Gson().toJson(apiOrder))
        }

    }

    override fun layoutId() = R.layout.activity_delivery_order_canceled

}
