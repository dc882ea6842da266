package com.callerix.android.shopping.collector

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderHeader
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.delivery.orders.DeliveryOrdersActivity
import com.callerix.android.shopping.uicases.scanner.BVQRScannerActivity
import com.callerix.android.shopping.utils.scanner.VioletScannerView
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The collector tests' shared steps: the screens as a collector reaches them, and what the host plays. */
object Collector {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Logs the seeded collector in and opens the collector's orders from the home screen. */
    fun orders(): DeliveryOrdersActivity {
        val main = Login.worker("9990000001")
        var orders: Activity = main
        // The list is opened again (back, then the tile) when its first load brings nothing, as a person would.
        for (attempt in 1..3) {
            main.findViewById<View>(R.id.collector_orders).performClick()
            orders = Host.follow(main)
            check(orders is DeliveryOrdersActivity) { "the tile led to ${orders.javaClass.simpleName}" }
            for (i in 1..8) {
                if (Host.texts(orders).any { it.startsWith("№") }) return orders
                Host.idle()
            }
            orders.onBackPressed()
            Host.idle()
        }
        return orders as DeliveryOrdersActivity
    }

    /** The activity the current one started last, built and shown (the started intent is taken from the queue). */
    fun started(): Pair<Intent, Activity> {
        Host.idle()
        val intent = shadowOf(app).nextStartedActivity ?: error("no activity was started")
        return intent to Host.start(intent)
    }

    /**
     * The camera: hands the QR scanner the decoded text the way its scanner view reports a result, then delivers the
     * scanner's result to the screen that asked for it, as the system does.
     */
    fun scanQr(caller: Activity, text: String) {
        val (intent, scanner) = started()
        check(scanner is BVQRScannerActivity) { "the scan opened ${scanner.javaClass.simpleName}" }
        val view = scanner.findViewById<VioletScannerView>(R.id.barcode_scanner)
        val handler = view.mResultHandler ?: error("the scanner view has no result handler (camera permission?)")
        view.mResultHandler = null
        handler.handleResult(Result(text, ByteArray(0), arrayOf(), BarcodeFormat.QR_CODE))
        check(scanner.isFinishing) { "the scanner did not finish on $text" }
        shadowOf(caller).receiveResult(intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        Host.idle()
    }

    /** The order screen as the canceled and QR screens open it (goToOrderInfo: the id only, no role: the client's side). */
    fun clientOrderInfo(orderId: Int): DeliveryOrderInfoActivity {
        val order = APIOrder(null, APIOrderHeader(orderId, null, null, null, null, null, null, null), null, null, null, null, null)
        val intent = Intent(app, DeliveryOrderInfoActivity::class.java).putExtra("extra_json", Gson().toJson(order))
        return Host.start(intent).also { Host.idle(1500) } as DeliveryOrderInfoActivity
    }

    /** Taps the shown view whose text is [text] (or its nearest clickable parent). */
    fun tap(root: View, text: String) {
        var v: View = find(root) { it is TextView && it !is EditText && it.isShown && it.text.toString() == text }
            ?: error("no \"$text\" on screen")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        Host.idle()
    }

    fun find(root: View, test: (View) -> Boolean): View? {
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }

    /** The dialog on top and its texts. */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog() ?: error("no dialog shown")

    fun dialogTexts(): List<String> = mutableListOf<String>().also { out ->
        find(dialog().window!!.decorView) { (it as? TextView)?.takeIf { t -> t.isShown }?.text?.toString()?.takeIf { s -> s.isNotBlank() }?.let { s -> out.add(s) }; false }
    }
}
