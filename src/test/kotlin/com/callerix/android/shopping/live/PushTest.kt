/*
 * Plays Firebase's side against VioletMessagingService. It hands the service a new token, then a
 * data message. It checks that the token reached the worker in Host.backend, that the push type
 * was stored in PushPrefs, and that one notification was posted on "violet.channel" with the
 * message's title and body. Finally it starts the notification's saved intent and expects the home
 * screen.
 */
package com.callerix.android.shopping.live

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.push.PushPrefs
import com.callerix.android.shopping.push.VioletMessagingService
import com.callerix.android.shopping.uicases.worker.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /**
     * Firebase, played by the host, hands the messaging service a new token and then a push: the token reaches the
     * stand-in, the push shows a notification on the app's channel, and its tap opens the app on the home screen.
     */
    @Test
    fun pushShowsNotificationWhoseTapOpensTheApp() {
        // Logging in first ties the token upload to this worker, whose record is then read back.
        Login.worker("9990000003")
        // create() runs the service's onCreate before its callbacks are called directly.
        val service = Robolectric.buildService(VioletMessagingService::class.java).create().get()

        service.onNewToken("fcm-token-44")
        // The token upload is asynchronous, hence the wait before reading the worker's pushToken.
        Host.idle(1000)
        assertEquals("fcm-token-44", Host.backend.worker("9990000003").pushToken)

        // The message carries only data keys; the title and body asserted below come from its
        // "title" and "body" entries.
        service.onMessageReceived(RemoteMessage.Builder("worker@fcm.googleapis.com")
            .addData("type", "info").addData("title", "Новый заказ").addData("body", "Заказ ждёт сборки").build())
        Host.idle()
        assertEquals("info", PushPrefs.getPushType(service))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("violet.channel"))
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("violet.channel", notification.channelId)
        assertEquals("Новый заказ", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Заказ ждёт сборки", notification.extras.getString(Notification.EXTRA_TEXT))

        // The notification's PendingIntent is not fired. Its saved intent is started directly, and
        // the screen Host.follow returns must be MainActivity.
        val screen = Host.follow(Host.start(shadowOf(notification.contentIntent).savedIntent))
        assertTrue("the tap led to ${screen.javaClass.simpleName}", screen is MainActivity)
    }
}
