/*
 * Walks a collector through an order's screens under Robolectric and checks each step twice: on
 * screen through Host.texts, and in Host.backend through the order's state. Host.backend is
 * touched in @BeforeClass so it exists before any screen starts. tearDown stops Koin so the next
 * test's app start can build its graph again. Between taps, Host.idle lets network replies and
 * posted UI work settle. Only then are texts or states read.
 */
package com.callerix.android.shopping.collector

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.scanngo.scanner.DeliveryCollectorActivity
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
class OrderInfoTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /**
     * A new order opened from the list shows its lines; "accept" moves it to 1 at the stand-in, the bags dialog's
     * "start" to 2 and opens the collecting screen. An accepted order's "start collecting" does the same.
     */
    @Test
    fun acceptAndStartOpenTheCollectingScreen() {
        val orders = Collector.orders()
        // The list's window stays the tap target for both orders, so the list must still be alive
        // after order 101's collecting screen has opened.
        Collector.tap(orders.window.decorView, "№101")
        val (_, info) = Collector.started()
        check(info is DeliveryOrderInfoActivity)
        // The order's lines arrive after the screen starts, so the texts are read only after this
        // wait.
        Host.idle(1500)
        val texts = Host.texts(info)
        listOf("№ 101", "Несобранные товары", "Молоко 3,2%", "Хлеб бородинский", "Яблоки", "Принять к сборке")
            .forEach { assertTrue("$it in $texts", it in texts) }

        Collector.tap(info.window.decorView, "Принять к сборке")
        Host.idle(1500)
        assertEquals(1, Host.backend.order(101).state)
        assertTrue(Collector.dialogTexts().toString(), Collector.dialogTexts().any { it.startsWith("Вам понадобится") })
        (Collector.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(1500)
        assertEquals(2, Host.backend.order(101).state)
        assertTrue(Collector.started().second is DeliveryCollectorActivity)

        // Order 103 is already accepted, so its screen offers "Начать сборку" rather than "Принять
        // к сборке", and one tap takes it straight to state 2 with no bags dialog.
        Collector.tap(orders.window.decorView, "№103")
        val (_, info103) = Collector.started()
        Host.idle(1500)
        Collector.tap(info103.window.decorView, "Начать сборку")
        Host.idle(1500)
        assertEquals(2, Host.backend.order(103).state)
        assertTrue(Collector.started().second is DeliveryCollectorActivity)
    }
}
