package com.callerix.android.shopping.payment

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderHeader
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.scanngo.cards.ScanNGoCardActivity
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PaymentTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() {
        Host.backend.chargeApproves = false
        GlobalContext.stop()
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The customer pays collected order 303 from its order info (no worker role shows the pay action, so the screen is
     * opened with the customer's blank role, as DeliveryQRCodeActivity.goToOrderInfo builds it): the card screen lists
     * the card bound at the stand-in, a new card is typed in and bound but the charge is declined; with the charge
     * approved, the bound card chosen pays, and the order shows it paid. Google Pay (unavailable) stays hidden.
     */
    @Test
    fun customerPaysOrderByCard() {
        val backend = Host.backend
        // the device: location granted (the order screen asks for it)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Login.worker("9990000001")
        val order = APIOrder(null, APIOrderHeader(303, null, null, null, null, null, null, null), null, null, null, null, null)
        val info = Host.start(Intent(RuntimeEnvironment.getApplication(), DeliveryOrderInfoActivity::class.java)
            .putExtra("extra_json", Gson().toJson(order)))
        Host.idle(1500)
        val payBtn = info.findViewById<TextView>(R.id.uiBtnDeliveryAction)
        assertEquals("Оплатить", payBtn.text.toString())
        assertTrue(Host.texts(info).toString(), "Собран" in Host.texts(info))

        payBtn.performClick()
        val cards = Host.follow(info)
        assertTrue(cards is ScanNGoCardActivity)
        assertTrue(Host.texts(cards).toString(), Host.texts(cards).any { it.contains("0012") && it.contains("12 / 2028") })
        assertEquals(View.GONE, cards.findViewById<View>(R.id.googlePayButton).visibility)

        // a new card: typed in, bound at the server, the charge declined
        cards.findViewById<View>(R.id.uiBtnPurchase).performClick()
        Host.idle(1000)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        listOf("4111111111111111", "11/29", "123", "IVAN IVANOV").zip(fields).forEach { (text, field) -> field.setText(text) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle(1500)
        assertTrue(backend.cards[42L]!!.any { it["pan"].asString == "411111**1111" && it["expiry_date"].asString == "202911" })
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("402"))
        assertEquals(9, backend.order(303).state)   // the pay action moved it to 9 (being paid); not paid
        assertTrue(!cards.isFinishing)

        // the charge approved: the bound card chosen pays the order
        backend.chargeApproves = true
        views(cards.window.decorView).filterIsInstance<TextView>().first { it.text.contains("0012") }.performClick()
        Host.idle(1500)
        assertEquals(4, backend.order(303).state)
        assertTrue(cards.isFinishing)

        // back on the order info, it shows the order paid
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(info); callActivityOnResume(info) }
        Host.idle(1500)
        assertTrue(Host.texts(info).toString(), "Оплачен" in Host.texts(info))
        assertEquals(View.GONE, payBtn.visibility)
    }
}
