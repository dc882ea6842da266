/*
 * Drives the collector's orders screen through real activities, checking outcomes against
 * Host.backend, with Collector supplying the shared login, scan and activity steps. The single
 * test depends on one order of calls: log in and load the list, open the shift by QR, close order
 * 104 by QR and by link, then end the shift. Backend and screen state are asserted after each
 * step.
 */
package com.callerix.android.shopping.collector

import android.Manifest
import android.content.DialogInterface
import android.view.View
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CollectorOrdersTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /**
     * The collector's list shows the stand-in's orders; the shift opens by the store's QR and closes; an order closes
     * by its QR (state 10) and its info opens; its link form closes it with no error.
     */
    @Test
    fun shiftByQrListAndCloseOrderByQr() {
        // Camera permission is granted first; without it, Collector.scanQr fails because the
        // scanner view has no result handler.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val collector = Host.backend.worker("9990000001")
        val orders = Collector.orders()
        val texts = Host.texts(orders)
        listOf("№101", "№102", "№103", "№104", "Открыть смену").forEach { assertTrue("$it in $texts", it in texts) }
        assertFalse("№111" in texts)   // store 2's order is not this collector's
        // Exactly one order counts as new in the DeliveryCollectorManager that Koin holds.
        assertEquals(1, GlobalContext.get().koin.get<DeliveryCollectorManager>()._newOrdersCount)

        orders.findViewById<View>(R.id.uiBtnOpenSession).performClick()
        // The shift QR carries a JSON body with the store id. Afterwards the worker record must
        // show the shift open, and the screen must replace its open button with the exit button.
        Collector.scanQr(orders, "BV#shift_open{\"store_id\":1}")
        assertTrue(collector.collectorShift)
        assertFalse(orders.findViewById<View>(R.id.uiBtnOpenSession).isShown)
        assertTrue(orders.findViewById<View>(R.id.exitBtn).isShown)

        shadowOf(orders).clickMenuItem(R.id.btn_scanner)
        Collector.scanQr(orders, "BV#order_close{\"order_id\":104}")
        assertEquals(10, Host.backend.order(104).state)
        // Closing the order starts the info screen, which Collector.started takes from the
        // started-activity queue and shows.
        val (_, info) = Collector.started()
        assertTrue(info is DeliveryOrderInfoActivity)
        Host.idle(1500)
        assertTrue(Host.texts(info).toString(), "№ 104" in Host.texts(info))
        shadowOf(orders).clickMenuItem(R.id.btn_scanner)
        Collector.scanQr(orders, "https://shop.example/collector/orders/104/close/")   // the order's link form
        // This passes only if no toast with the msg_bv_qr_none text was shown.
        assertFalse(ShadowToast.showedToast(orders.getString(R.string.msg_bv_qr_none)))

        orders.findViewById<View>(R.id.exitBtn).performClick()
        // Ending the shift asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertFalse(collector.collectorShift)
        assertTrue(orders.findViewById<View>(R.id.uiBtnOpenSession).isShown)
    }
}
