package com.callerix.android.shopping.courier

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.device.ScanManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.uicases.courier.orderinfo.TCourierOrderInfoActivity
import com.callerix.android.shopping.uicases.courier.orders.TCourierOrdersActivity
import com.callerix.android.shopping.uicases.courier.quiz.CourierQuizActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The courier's path from the app's start: the orders list, the shift opened by the store's QR, an order the stand-in
 * handed over (state 4) taken through 6 and 11 to 7 with the quiz's comment, and another cancelled with a reason.
 * The host plays the device: the camera permission granted and the laser scanner reading the store's QR.
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CourierTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Logs the seeded courier in and opens the courier orders list from the home screen. */
    private fun ordersList(vararg permissions: String): TCourierOrdersActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *permissions)
        val main = Login.worker("9990000002")
        main.findViewById<View>(R.id.courier_orders).performClick()
        return Host.follow(main) as TCourierOrdersActivity
    }

    private fun find(v: View, text: String): View? {
        if (v.isShown && v is TextView && v.text?.toString() == text) return v
        if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it), text)?.let { f -> return f } }
        return null
    }

    /** Taps the list's card that shows this text, as a finger does (the card's own click). */
    private fun tapCard(list: Activity, text: String): Activity {
        var v: View? = find(list.findViewById(R.id.uiRecycler), text) ?: error("no card $text: ${Host.texts(list)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        return next()
    }

    /** Shows the screen the app started last; a permission request nobody answers (no dialog here) is skipped. */
    private fun next(): Activity {
        Host.idle()
        var intent = shadowOf(app).nextStartedActivity
        while (intent.component == null) intent = shadowOf(app).nextStartedActivity
        return Host.start(intent).also { Host.idle(1000) }
    }

    private fun tapAction(info: Activity, expected: String) {
        val btn = info.findViewById<TextView>(R.id.uiBtnDeliveryAction)
        assertEquals(expected, btn.text.toString())
        btn.performClick()
        Host.idle(1500)
    }

    @Test
    fun courierDeliversAnOrder() {
        val list = ordersList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(Host.texts(list).containsAll(listOf("№201", "Открыть смену")))

        // The shift opens by the store's QR read with the scanner the list starts.
        list.findViewById<View>(R.id.uiBtnOpenSession).performClick()
        val scan = shadowOf(app).nextStartedActivity
        val scanner = Host.start(scan)
        assertTrue(ScanManager.deliverCode(scanner, "BV#shift_open{\"store_id\":1}"))
        Host.idle()
        shadowOf(list).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        Host.idle(1500)
        assertTrue(Host.backend.worker("9990000002").courierShift)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("Открыть смену" !in Host.texts(list))
        assertEquals(1, Host.texts(list).count { it == "№201" })

        val info = tapCard(list, "№201") as TCourierOrderInfoActivity
        assertTrue(Host.texts(info).containsAll(listOf("№ 201", "Оплачен", "Доставка по адресу: ул. Цветочная, 1")))
        tapAction(info, "Принять к доставке")
        assertEquals(6, Host.backend.order(201).state)
        assertEquals(43L, Host.backend.order(201).courierId)
        tapAction(info, "Забрал заказ")
        assertEquals(11, Host.backend.order(201).state)
        tapAction(info, "Закрыть заказ")

        val quiz = next() as CourierQuizActivity
        Login.type(quiz.findViewById(R.id.feedback), "Передал лично в руки")
        quiz.findViewById<View>(R.id.closeOrderBtn).performClick()
        Host.idle(1500)
        assertEquals(7, Host.backend.order(201).state)
        assertEquals("Передал лично в руки", Host.backend.order(201).comment)
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun courierCancelsAnOrderWithAReason() {
        val list = ordersList()
        val info = tapCard(list, "№202")
        tapAction(info, "Принять к доставке")
        assertEquals(6, Host.backend.order(202).state)

        info.findViewById<View>(R.id.uiCancelOrder).also { assertTrue(it.isShown) }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val reason = dialog.findViewById<ViewGroup>(R.id.reason_1)
        assertEquals("Клиент отказался от заказа", (reason.getChildAt(0) as TextView).text.toString())
        reason.performClick()
        Host.idle(1500)
        assertEquals(8, Host.backend.order(202).state)
        assertEquals("Клиент отказался от заказа", Host.backend.order(202).comment)
    }
}
