/*
 * One walk across three client orders opens the chat, cancel, QR and rating screens, asserting
 * each screen's class and the order data it got. Collector.started yields a pair: the started
 * intent and the activity built from it. Where an extra matters, the intent is checked too. Order
 * states are read back from Host.backend after each action that changes them.
 */
package com.callerix.android.shopping.collector

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.uicases.delivery.DeliveryOrderCanceledActivity
import com.callerix.android.shopping.uicases.delivery.chat.DeliveryChatActivity
import com.callerix.android.shopping.uicases.delivery.qrcode.DeliveryQRCodeActivity
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryServiceRateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SideScreensTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** One walk: the chat, the client's cancel (canceled screen), QR code and rating screens open with the order's data. */
    @Test
    fun sideScreensOpenWithTheOrder() {
        Login.worker("9990000001")
        val info111 = Collector.clientOrderInfo(111)
        // The chat is opened by the button's id rather than by text.
        info111.findViewById<android.view.View>(R.id.uiChatBtn).performClick()
        val (_, chat) = Collector.started()
        assertTrue(chat is DeliveryChatActivity)
        assertTrue(Host.texts(chat).toString(), "Хлеб бородинский" in Host.texts(chat))

        Collector.tap(info111.window.decorView, "Отменить заказ")
        (Collector.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.idle(1500)
        assertEquals(8, Host.backend.order(111).state)
        val (_, canceled) = Collector.started()
        assertTrue(canceled is DeliveryOrderCanceledActivity)
        // The canceled screen names the order, so one of its texts starts with the order number.
        assertTrue(Host.texts(canceled).toString(), Host.texts(canceled).any { it.startsWith("Заказ №111") })

        val info112 = Collector.clientOrderInfo(112)
        info112.findViewById<android.view.View>(R.id.qrBtn).performClick()
        val (qrIntent, qr) = Collector.started()
        assertTrue(qr is DeliveryQRCodeActivity)
        // The QR screen receives the order id as a String extra ("112"), not as an Int.
        assertEquals("112", qrIntent.getStringExtra("extra_order_id_json"))

        // Opening order 113's info alone starts the rating screen; no tap is made before reading
        // the started pair.
        Collector.clientOrderInfo(113)
        val (rateIntent, rate) = Collector.started()
        assertTrue(rate is DeliveryServiceRateActivity)
        // The id travels as an Int extra. The default of 0 would show up here as a mismatch if the
        // extra were absent.
        assertEquals(113, rateIntent.getIntExtra(DeliveryServiceRateActivity.EXTRA_DELIVERY_SERVICE_RATE_ORDER_ID, 0))
        rate.findViewById<android.view.View>(R.id.closeOrderBtn).performClick()
        Host.idle(1500)
        // Closing from the rating screen moves order 113 to state 7.
        assertEquals(7, Host.backend.order(113).state)
    }
}
