/*
 * Phone login screen: typing into the phone field enables the login button, and tapping it starts
 * an SMS listener and asks the presenter to log in with the trimmed number. The fragment registers
 * itself as both view and router of the presenter. The presenter's callbacks therefore toggle a
 * lock dialog, or open the SMS code screen or registration with the phone and an optional card in
 * the extras. Text watchers added in onInit are removed in onDestroyView.
 */
package com.callerix.android.shopping.uicases.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.startSMSListener
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.ui.BasePresenterFragment
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.text.VioletPhoneFormattingTextWatcher
import com.callerix.android.shopping.uicases.authsms.AuthWriteSmsCodeActivity
import com.callerix.android.shopping.uicases.register.RegisterActivity

import org.koin.android.ext.android.getKoin

class LoginFragment : BasePresenterFragment<LoginPresenter>(), View.OnClickListener, TextWatcher, LoginPresenterRouter, LoginPresenterView {

    /*
        Life cycle.
     */

    override fun layoutId() = R.layout.fragment_home_login

    override fun createPresenter(): LoginPresenter {
        return instanceLoginPresenter()
    }

    /*
        Variables.
     */

    private val phoneNumberTextWatcher by lazy { VioletPhoneFormattingTextWatcher() }

    private lateinit var uiInputPhone: EditText
    private lateinit var uiBtnLogin: View

    /*
        Implement Methods.
     */

    override fun onInit(arguments: Bundle?, savedInstanceState: Bundle?) {
        setStatusBarColorRes(R.color.background)
        // Both must be set before any click, since login results arrive through these callbacks.
        presenter.router = this
        presenter.view = this
        uiInputPhone = uiRoot.findViewById(R.id.fld_phone)
        uiBtnLogin = uiRoot.findViewById(R.id.btn_login)
        setListenerToViews(uiBtnLogin)
        uiInputPhone.addTextChangedListener(this)
        uiInputPhone.addTextChangedListener(phoneNumberTextWatcher)
        // Location manager try preload location.
        val manager = getKoin().rootScope.get<VioletLocationManager>()
        // Location is read only when permission is already granted; nothing is requested here.
        if (manager.isPermissionsGranted()) {
            manager.readCurrentLocationSafePower()
        }
    }

    override fun onDestroyView() {
        // Removed before super so neither watcher fires for a view that is being torn down.
        uiInputPhone.removeTextChangedListener(phoneNumberTextWatcher)
        uiInputPhone.removeTextChangedListener(this)
        super.onDestroyView()
    }

    /*
        Methods for TextWatcher.
     */

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // s is the whole field text: clearing the last character gives an empty string and
        // disables the button, while one typed digit enables it.
        uiBtnLogin.isEnabled = !(s.isNullOrEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /*
        Implementation methods.
     */

    override fun onClick(v: View?) {
        // Only btn_login is handled; a null view or any other id does nothing.
        when (v?.id) {
            R.id.btn_login -> {
                loginWithPhone()
            }
        }
    }

    override fun onSuccessPhone(phone: String) {
        activity?.appStartActivity(AuthWriteSmsCodeActivity::class.java) {
            putExtras(Bundle().apply {
                putInt("extra.action", 1)
                putString("key.phone", phone)
            })
        }
    }

    /**
     * Same target and action code as onSuccessPhone, plus the card under key.card.
     */
    override fun onSuccessCard(card: String, phone: String) {
        activity?.appStartActivity(AuthWriteSmsCodeActivity::class.java) {
            putExtras(Bundle().apply {
                putInt("extra.action", 1)
                putString("key.phone", phone)
                putString("key.card", card)
            })
        }
    }

    override fun onShowCardNotFound() {
    }

    override fun onLock() {
        lockWithDialog()
    }

    override fun onUnlock() {
        unlockWithDialog()
    }

    /**
     * Registration receives the phone under extra.phone, not key.phone as the SMS screen does.
     */
    override fun onStartRegistration(phone: String) {
        appStartActivity(RegisterActivity::class.java) {
            putExtra("extra.phone", phone)
        }
    }

    /*
        Methods.
     */

    private fun loginWithPhone() {
        // If the fragment is detached, activity is null and only the presenter call runs.
        activity?.startSMSListener()
        presenter.doLoginPhone(uiInputPhone.text.toString().trim())
    }

    /*
        Companion
     */

    companion object {

        const val EXTRA_TAB = "key.tab"
    }
}
