/*
 * Drives the SMS code login screen under Robolectric against Host.backend. Both tests start from
 * Login.codeScreen and read the code the backend issued from its smsCodes map. One test feeds that
 * code in through an SMS Retriever broadcast. The other types a wrong code, waits out the resend
 * countdown, and logs in with a fresh code. Each ends when Host.follow returns the activity the
 * login started.
 */
package com.callerix.android.shopping.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.uicases.worker.MainActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SmsCodeTest {
    companion object {
        /**
         * The body only reads Host.backend, so the backend is in place before the first test runs.
         */
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    /**
     * Stopping Koin after each test lets the next test start its own graph instead of sharing this
     * one's objects.
     */
    @After
    fun tearDown() { GlobalContext.stop() }

    /** Play services hands the retrieved SMS to the app's receiver; the code screen fills it in and logs in. */
    @Test
    fun retrievedSmsFillsAndSubmits() {
        val phone = "9990000003"
        val sms = Login.codeScreen(phone)
        val code = Host.backend.smsCodes.getValue(phone)
        val app = RuntimeEnvironment.getApplication()
        // The intent is limited to the app's own package, so only its receiver gets it. The
        // message carries the code inside longer text, so the screen has to pull the code out.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).apply {
            `package` = app.packageName
            putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Код для входа: $code\nFA+9qCX9VSu")
        })
        val main = Host.follow(sms)
        // The field must hold exactly the issued code, which shows that only the code was taken
        // from the message.
        assertEquals(code, sms.findViewById<EditText>(R.id.text).text.toString())
        assertTrue("$main", main is MainActivity)
        // The token stored in RestStore must equal the worker's secret on the backend, which
        // proves the login went all the way through.
        assertEquals(Host.backend.worker(phone).secret, GlobalContext.get().koin.get<com.callerix.android.shopping.network.rest.RestStore>().authInfo?.token)
    }

    /** A wrong code: the server's refusal shows on the code screen, which stays; after the countdown a resent code logs in. */
    @Test
    fun wrongCodeShowsServerMessageThenResend() {
        val phone = "9990000002"
        val sms = Login.codeScreen(phone)
        val first = Host.backend.smsCodes.getValue(phone)
        val field = sms.findViewById<EditText>(R.id.text)
        // This always types a code that differs from the issued one: 1111 if the issued code is
        // 0000, otherwise 0000.
        Login.type(field, if (first == "0000") "1111" else "0000")
        sms.findViewById<View>(R.id.confirm).performClick()
        val msg = sms.findViewById<TextView>(R.id.msg)
        var steps = 0
        // The server's refusal arrives asynchronously, so the loop idles until the message shows.
        // The counter stops it after 100 rounds, and the assertion below then reports the text it
        // found.
        while (msg.text.toString() != "Неверный код из СМС" && steps++ < 100) Host.idle(0)
        assertEquals("Неверный код из СМС", msg.text.toString())
        // No activity was started, so the failed login stayed on the code screen.
        assertNull(shadowOf(app()).nextStartedActivity)
        assertFalse(sms.isFinishing)

        // The resend button waits out its countdown, then asks the server for a new code.
        val again = sms.findViewById<TextView>(R.id.btn_send_again)
        assertFalse(again.isEnabled)
        // Idling 20 000 ms of clock outlasts the countdown that kept the button disabled.
        Host.idle(20_000)
        assertTrue(again.isEnabled)
        // With the old code removed, the getValue below succeeds only if the resend click made the
        // backend issue a new code.
        Host.backend.smsCodes.remove(phone)
        again.performClick()
        Host.idle()
        val second = Host.backend.smsCodes.getValue(phone)
        // The wrong code is cleared first so the new one is not appended to it.
        field.setText("")
        Login.type(field, second)
        sms.findViewById<View>(R.id.confirm).performClick()
        assertTrue(Host.follow(sms) is MainActivity)
    }

    private fun app() = RuntimeEnvironment.getApplication()
}
