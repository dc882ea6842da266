/*
 * Checks that an order changed in Host.backend refreshes an already open order screen. The screen
 * must fetch the order again, and its action button text must change. The companion's orderScreen
 * builds the order screen's intent the way the collector's list does. QueueTest reuses it.
 */
package com.callerix.android.shopping.live

import android.content.Intent
import android.os.Bundle
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.models.v2.delivery.toAPIOrder
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.delivery.orders.putVioletActivityType
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SocketTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }

        /** The order screen's intent as the collector's order list builds it for a tapped order. */
        fun orderScreen(id: Int, state: Int): Intent =
            Intent(RuntimeEnvironment.getApplication(), DeliveryOrderInfoActivity::class.java).apply {
                // The address is taken from Host.backend's order so the screen and the backend
                // agree. The state is the caller's choice, which decides the action button shown.
                val item = APIDeliveryOrderShort(id, 0, Host.backend.order(id).address, "2026-12-17", "14:00:00", 0f, "RUB", state, null, null)
                // The screen reads the order as JSON under "extra_json", in the shape toAPIOrder
                // converts the short item into.
                putExtra("extra_json", Gson().toJson(item.toAPIOrder()))
                // Marks the screen as opened by a collector.
                putExtras(Bundle().apply { putVioletActivityType("collector") })
            }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** The home screen opens the socket; an order the stand-in changes reloads the open order screen through it. */
    @Test
    fun orderChangedAtTheStandInRefreshesTheOpenOrderScreen() {
        Login.worker("9990000001")
        // In state 1 the action button reads "Начать сборку".
        val screen = Host.start(orderScreen(301, 1))
        Host.idle(1000)
        assertTrue(Host.texts(screen).toString(), "Начать сборку" in Host.texts(screen))
        // Reloads already made are counted so that only the reload triggered by the change is
        // detected.
        val loads = Host.backend.requests.count { it == "GET /api/delivery/collector/orders/301/" }

        // Only Host.backend changes here; the screen can learn of it solely through its own
        // connection.
        Host.backend.moveOrder(301, 2)
        Host.idle(1500)

        // More than the earlier count, rather than exactly one more, since the screen may reload
        // more than once.
        assertTrue(Host.backend.requests.count { it == "GET /api/delivery/collector/orders/301/" } > loads)
        assertTrue(Host.texts(screen).toString(), "Продолжить сборку" in Host.texts(screen))
    }
}
