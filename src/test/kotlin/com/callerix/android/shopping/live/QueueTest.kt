/*
 * Checks that opening the collector from an order screen queues exactly one "order_open" event,
 * that the queue delivers it to Host.backend, and that MessageQueueDataStore then reports no work
 * left. Messages present before the tap are skipped, so only the tap's own traffic is compared.
 */
package com.callerix.android.shopping.live

import android.view.View
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import com.callerix.android.shopping.uicases.scanngo.scanner.DeliveryCollectorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QueueTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** Opening the collector queues an "order_open" event; the queue sends it to api/mq/events/ and has no work left. */
    @Test
    fun queuedEventsReachTheStandInAndLeaveTheQueue() {
        Login.worker("9990000001")
        // Order 302 is opened in state 2 through SocketTest.orderScreen, so the action button
        // starts the collector.
        val order = Host.start(SocketTest.orderScreen(302, 2))
        Host.idle(1000)
        // The count taken here is dropped later, so earlier messages from login or the screen's
        // load do not enter the comparison.
        val before = Host.backend.mqMessages.size

        order.findViewById<View>(R.id.uiBtnDeliveryAction).performClick()
        Host.idle()
        // the screens also ask for permissions (location, camera); the tap's own start is the collector
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        Host.start(started.single { it.component?.className == DeliveryCollectorActivity::class.java.name })
        Host.idle(1000)

        val sent = Host.backend.mqMessages.drop(before)
        // Each message is flattened to "path type event" for comparison, e.g. "/api/mq/events/
        // event order_open".
        assertEquals(listOf("/api/mq/events/ event order_open"), sent.map { "${it.path} ${it.type} ${it.payload?.get("event")?.asString}" })
        assertEquals(true, GlobalContext.get().koin.get<MessageQueueDataStore>().isNoWork())
    }
}
