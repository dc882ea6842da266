/*
 * Opens every activity the manifest declares, one after another, saves a screenshot of each, and
 * checks that its content view has a child. Each starts with the extras its callers put in. The
 * worker logs in first, and two orders are fetched from the delivery service. This way, screens
 * that take an order as JSON get data the backend knows. An activity without an entry in the
 * extras map starts with an empty intent.
 */
package com.callerix.android.shopping.screens

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ViewGroup
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.network.services.DeliveryServiceBundle
import com.callerix.android.shopping.uicases.courier.quiz.CourierQuizActivity
import com.callerix.android.shopping.uicases.delivery.orders.putVioletActivityType
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryOrderedData
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryServiceRateActivity
import com.callerix.android.shopping.uicases.webview.WebViewActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Opens every activity of the manifest with what its caller puts in its intent, and screenshots it (target/screens/). */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreensTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun everyActivityOfTheManifestOpensWithWhatItsCallerPutsIn() {
        Login.worker("9990000003")
        val app = RuntimeEnvironment.getApplication()
        val delivery = GlobalContext.get().koin.get<DeliveryServiceBundle>().serviceAuth
        val gson = Gson()
        // Order 103 is fetched through the collector call and order 201 through the courier call.
        // Their bodies and ids are reused in the extras below.
        val collectorOrder = delivery.doRequestOrderInfo("collector", 103).blockingFirst().body()!!
        val courierOrder = delivery.getCourierOrderInfo(201).blockingFirst().body()!!
        // Entries are keyed by the activity's simple class name. Each fills the intent the way
        // that screen's caller does.
        val extras: Map<String, Intent.() -> Unit> = mapOf(
            "AuthWriteSmsCodeActivity" to { putExtra("extra.action", 1); putExtra("key.phone", "9990000003") },
            "RegisterActivity" to { putExtra("extra.phone", "9990000009") },
            "WebViewActivity" to { putExtra(WebViewActivity.EXTRA_URL, "https://shop.example/docs/"); putExtra(WebViewActivity.EXTRA_TITLE, "Документы") },
            "TCourierOrdersActivity" to { putExtras(Bundle().putVioletActivityType("collector")) },
            "DeliveryOrdersActivity" to { putExtras(Bundle().putVioletActivityType("collector")) },
            "TCourierOrderInfoActivity" to { putExtra("extra_json", gson.toJson(courierOrder)) },
            "CourierQuizActivity" to { putExtra(CourierQuizActivity.EXTRA_ORDER_ID, 201) },
            "DeliveryOrderInfoActivity" to { putExtra("extra_json", gson.toJson(collectorOrder)); putExtras(Bundle().putVioletActivityType("collector")) },
            "DeliveryOrderCanceledActivity" to { putExtra("extra_json", gson.toJson(DeliveryOrderedData("2026-12-17", "14:00:00", 103))) },
            "DeliveryChatActivity" to { putExtra("extra_json", gson.toJson(collectorOrder)) },
            "DeliveryQRCodeActivity" to { putExtra("extra_order_id_json", gson.toJson(103)); putExtra("extra_order_type_json", gson.toJson(0)) },
            "DeliveryServiceRateActivity" to { putExtra(DeliveryServiceRateActivity.EXTRA_DELIVERY_SERVICE_RATE_ORDER_ID, 103) },
            "DeliveryCollectorActivity" to { putExtra("extra_suggs_json", gson.toJson(collectorOrder.suggestions?.toTypedArray())); putExtras(Bundle().putVioletActivityType("collect")) })

        // GET_ACTIVITIES makes getPackageInfo fill the activities array that the !! relies on.
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        val opened = activities.map { info ->
            val name = info.name.substringAfterLast('.')
            val intent = Intent().setClassName(app, info.name).apply { extras[name]?.invoke(this) }
            val screen: Activity = Host.start(intent)
            Host.screenshot(screen, "screens/$name")
            // android.R.id.content is the frame that holds an activity's layout. No children there
            // means the screen set no content.
            assertTrue("$name shows nothing", screen.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
            name
        }
        assertEquals(activities.size, opened.size)
    }
}
