/*
 * Registers a phone Host.backend does not know. The login's submit opens registration. The test
 * checks the agreement link's intent and the server-supplied city list, fills the form, and
 * confirms the SMS code. It then expects the home screen, a worker created under that phone in
 * Host.backend, and RestStore holding that worker's id and secret. Each screen is reached with
 * Host.follow from the one before it.
 */
package com.callerix.android.shopping.login

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.uicases.authsms.AuthWriteSmsCodeActivity
import com.callerix.android.shopping.uicases.register.RegisterActivity
import com.callerix.android.shopping.uicases.webview.WebViewActivity
import com.callerix.android.shopping.uicases.worker.MainActivity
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

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RegisterTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** An unknown phone opens the registration; the form is filled, the code confirmed, and the new worker lands home. */
    @Test
    fun newPhoneRegisters() {
        val phone = "9995550101"
        // Host.launch starts the app's first screen, which holds the phone field and the login
        // button.
        val home = Host.launch()
        Login.type(home.findViewById(R.id.fld_phone), phone)
        home.findViewById<View>(R.id.btn_login).performClick()
        val register = Host.follow(home)
        assertTrue("$register", register is RegisterActivity)

        // The agreement's link opens the document in the web screen.
        val agreement = register.findViewById<TextView>(R.id.btn_agreement)
        // The agreement text carries two clickable spans; the first opens the agreement document.
        val spans = (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans[0].onClick(agreement)
        // The web screen is not started; only its intent is checked, with the document's address
        // under "key.url".
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://company.example/docs/agreement.html", web.getStringExtra("key.url"))

        // The cities came from the server.
        val city = register.findViewById<Spinner>(R.id.fld_city)
        // The spinner's items are read through its adapter. "Казань" must be among the cities the
        // server sent, or selecting it below would use index -1.
        val cities = (0 until city.adapter.count).map { city.adapter.getItem(it).toString() }
        assertTrue(cities.toString(), "Казань" in cities)

        Login.type(register.findViewById<EditText>(R.id.fld_name_first), "Ольга")
        Login.type(register.findViewById<EditText>(R.id.fld_name_last), "Новикова")
        // Index 2 of the gender spinner is selected.
        register.findViewById<Spinner>(R.id.fld_gender).setSelection(2)
        city.setSelection(cities.indexOf("Казань"))
        register.findViewById<View>(R.id.fld_birthdate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so month 4 is May. The field then reads "31.05.1990".
        picker.updateDate(1990, 4, 31)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picked date reaches the field only after the main looper runs.
        Host.idle()
        assertEquals("31.05.1990", register.findViewById<TextView>(R.id.fld_birthdate).text.toString())
        register.findViewById<View>(R.id.btn_register).performClick()

        val sms = Host.follow(register)
        assertTrue("$sms", sms is AuthWriteSmsCodeActivity)
        // The code is taken from Host.backend's smsCodes for this phone. getValue throws if no
        // code was sent to it.
        Login.type(sms.findViewById(R.id.text), Host.backend.smsCodes.getValue(phone))
        sms.findViewById<View>(R.id.confirm).performClick()
        val main = Host.follow(sms)
        assertTrue("$main: ${Host.texts(main)}", main is MainActivity)

        // The worker must now exist in Host.backend under the registered phone, with the names
        // typed into the form.
        val worker = Host.backend.worker(phone)
        assertEquals("Ольга", worker.firstName)
        assertEquals("Новикова", worker.lastName)
        val restStore = GlobalContext.get().koin.get<RestStore>()
        // After registration, the stored auth belongs to the new worker rather than to any seeded
        // one.
        assertEquals(worker.id.toInt(), restStore.authInfo?.userId)
        assertEquals(worker.secret, restStore.authInfo?.token)
    }
}
