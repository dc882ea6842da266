package com.callerix.android.shopping

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.uicases.authsms.AuthWriteSmsCodeActivity
import com.callerix.android.shopping.uicases.worker.MainActivity

/**
 * The tests' shared login: from the app's start, through the real login screens, as a worker would.
 */
object Login {

    /** Types text into a field character by character, as the keyboard commits it (the field's watchers run on each). */
    fun type(field: EditText, text: String) {
        text.forEach { field.text.append(it.toString()) }
    }

    /** Launches the app, types the phone (10 digits, e.g. "9990000001") on the login screen and sends it; returns the SMS code screen. */
    fun codeScreen(phone: String): AuthWriteSmsCodeActivity {
        val home = Host.launch()
        type(home.findViewById(R.id.fld_phone), phone)
        home.findViewById<View>(R.id.btn_login).performClick()
        val sms = Host.follow(home)
        check(sms is AuthWriteSmsCodeActivity) { "login led to ${sms.javaClass.simpleName}, not the SMS code screen" }
        return sms
    }

    /**
     * Logs the seeded worker with this phone in: the login screen, then the code the stand-in sent (read from
     * Host.backend.smsCodes) typed and confirmed. Returns the MainActivity it lands on.
     */
    fun worker(phone: String = "9990000001"): MainActivity {
        val sms = codeScreen(phone)
        val code = Host.backend.smsCodes[phone] ?: error("the stand-in sent no code to $phone")
        type(sms.findViewById(R.id.text), code)
        sms.findViewById<View>(R.id.confirm).performClick()
        val main: Activity = Host.follow(sms)
        check(main is MainActivity) { "the code led to ${main.javaClass.simpleName}: ${Host.texts(main)}" }
        return main
    }
}
