/*
 * A screen that shows a QR code for a delivery order and closes with RESULT_CLOSE_CHAIN. The
 * presenter is built from the intent extras and publishes the order id and the order type. onInit
 * subscribes to both: the id becomes a QR bitmap, and order type 0 hides the QR image and replaces
 * the subtitle text.
 */
package com.callerix.android.shopping.uicases.delivery.qrcode

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderHeader
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.ui.UIRequestCode

class DeliveryQRCodeActivity : BasePresenterActivity<DeliveryQRCodeViewModel>() {

    companion object {
        /**
         * Both extras hold JSON text that the view model parses into integers, not plain ints.
         */
        const val EXTRA_ORDER_ID = "extra_order_id_json"
        const val EXTRA_ORDER_TYPE = "extra_order_type_json"
    }

    val uiImageQR by bindView<ImageView>(R.id.uiImageQR)
    val uiDetailsBtn by bindView<AppCompatTextView>(R.id.uiDetailsBtn)
    val uiBackButton by bindView<ImageButton>(R.id.uiBackButton)
    val uiSubtitle by bindView<TextView>(R.id.subtitle)

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): DeliveryQRCodeViewModel =
        instanceDeliveryQRCodeViewModel()

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {

        with(presenter) {

            uiDetailsBtn.setOnClickListener {
                // The details button, the back button and system back all finish with the same
                // result code, RESULT_CLOSE_CHAIN.
                finishWithResult(UIRequestCode.RESULT_CLOSE_CHAIN)
            }
            uiBackButton.setOnClickListener {
                finishWithResult(UIRequestCode.RESULT_CLOSE_CHAIN)
            }

            // orderId is a BehaviorSubject, so this subscriber also receives an id that was
            // emitted before it subscribed.
            subscribe(orderId) {
                updateUI(it)
            }

            subscribe(orderType) {
                // Only type 0 hides the code. Any other type leaves the QR image and the subtitle
                // from the layout unchanged.
                if (it == 0) {
                    uiImageQR.gone()

                    uiSubtitle.text =
                        "Обязательно проверьте ваш заказ при получении и скажите смс код курьеру"
                }

            }
        }
    }

    /**
     * A null id leaves the image as it is.
     */
    fun updateUI(orderId: Int?) {
        orderId?.let {
            val encoder = BarcodeEncoder()
            // For order 42 the encoded text is BV#order_close{"order_id":42}. It is drawn as a 200
            // by 200 QR bitmap with a one-module quiet margin.
            val bitmap = encoder.encodeBitmap(
                "BV#order_close{\"order_id\":$it}",
                BarcodeFormat.QR_CODE,
                200,
                200,
                mapOf(EncodeHintType.MARGIN to 1)
            )
            uiImageQR.setImageBitmap(bitmap)
        }
    }

    fun goToOrderInfo(orderId: Int) {
        // Only the header's order id is filled in. The order is then sent to the info screen as
        // Gson JSON under "extra_json".
        val order = APIOrder(null, APIOrderHeader(orderId, null, null, null, null, null, null, null), null, null, null, null, null)
        appStartActivity(DeliveryOrderInfoActivity::class.java) {
            putExtra("extra_json", Gson().toJson(order))
        }
    }

    override fun layoutId(): Int = R.layout.activity_delivery_qr_code

    /**
     * Overrides the default back handling, so the activity is never finished without a result
     * code.
     */
    override fun onBackPressed() {
        finishWithResult(UIRequestCode.RESULT_CLOSE_CHAIN)
    }
}
