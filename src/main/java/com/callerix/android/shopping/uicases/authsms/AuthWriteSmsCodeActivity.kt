/*
 * Screen where the user types an SMS confirmation code and the presenter checks it. The activity
 * is the presenter's view: it supplies the typed code, turns the field red when an error is shown,
 * and clears that state on every edit. A broadcast receiver, registered only between onResume and
 * onPause, fills in a code that arrives in an "sms_retrieved" intent and submits it at once. The
 * resend timer's start time is kept across recreation through the saved instance state. The "still
 * waiting" button opens SmsReasonActivity in a way that depends on the presenter's concrete type,
 * and request code 5017 is handled on return.
 */
package com.callerix.android.shopping.uicases.authsms

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.appStartActivityForResult
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.extensions.toRawPhone
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindColor
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.behaviors.TimerDelayBehavior
import com.callerix.android.shopping.uicases.reasons.SmsReasonActivity

class AuthWriteSmsCodeActivity : BasePresenterActivity<AuthInputSmsCodePresenter>(),
        TimerDelayBehavior,
        View.OnClickListener,
        AuthInputSmsCodeView,
        TextWatcher {
    companion object {
        const val EXTRA_PHONE = "key.phone"
        const val EXTRA_CARD = "key.card"
        const val EXTRA_ACTION = "extra.action"

        const val ACTION_LOGIN_VIOLET = 1
        const val ACTION_REGISTER_VIOLET = 2
        const val ACTION_BONUS_RESTORE_PSWD = 3
        const val ACTION_VERIFY_OK = 4
        const val ACTION_VERIFY_LOYALTY = 5

        /**
         * Key under which startTime is saved, so a recreated screen gets back the timer's start
         * instead of 0.
         */
        private const val EXTRA_TIMER_START = "key.time.start"
    }
    /**
     * Set to SystemClock.elapsedRealtime() when an error is shown and reset to 0 on every text
     * change.
     */
    override var errorReceivedAt: Long = 0
    /**
     * Records whether the field currently has error styling, so toDefaultState restyles it only
     * when that styling is actually applied.
     */
    private var isInErrorState: Boolean = false

    override var isTimerRunning: Boolean = false
    override var startTime: Long = 0

    private val uiToolbar: Toolbar by bindView(R.id.toolbar)
    private val uiInputSmsCode: EditText by bindView(R.id.text)
    private val uiConfirm: View by bindView(R.id.confirm)
    override val uiMsg: TextView by bindView(R.id.msg)
    override val uiBtnRequestAgain: TextView by bindView(R.id.btn_send_again)
    private val uiBtnStillWait: View by bindView(R.id.btn_still_waiting)
    private val uiBtnChangeNumber: View by bindView(R.id.btn_change_phone)
    private val uiDesc: TextView by bindView(R.id.fld_desc)

    override val colorTextDefault: Int by bindColor(R.color.text_main)
    private val colorTextRed: Int by bindColor(R.color.red)
    /**
     * 60 * 1000 = 60000 ms, one minute of delay for the resend timer.
     */
    override val timeDelay: Int
        get() = 60 * 1000
    /**
     * The default of 3000 ms is replaced in onInit by the value the presenter returns.
     */
    override var errorShowDelay: Long = 3000
    /**
     * Created on first use; the no-argument Handler binds to the looper of the thread that first
     * reads it.
     */
    override val handler: Handler by lazy { Handler() }

    // Fills in the code delivered by SMS and submits it right away
    private val smsRetrieved = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, intent: Intent?) {
            // A missing intent, missing extras or missing key all yield "", which fails
            // isNotBlank, so nothing is submitted.
            val code = intent?.extras?.getString("extra_sms_code") ?: ""
            if (code.isNotBlank()) {
                // setText fires onTextChanged, which clears the error state and enables confirm
                // before doAuth reads the field through inputReadSmsCode.
                uiInputSmsCode.setText(code)
                presenter.doAuth()
            }
        }
    }

    override val currentContext: Context
        get() = this

    /**
     * True gives a red-bordered background with red text; false restores the plain rounded
     * background and the main text color.
     */
    private fun setInErrorState(value: Boolean) {
        isInErrorState = value
        if (value) {
            uiInputSmsCode.setBackgroundResource(R.drawable.shape_fill_white_with_red_rounded)
            uiInputSmsCode.setTextColor(colorTextRed)
        } else {
            uiInputSmsCode.setBackgroundResource(R.drawable.shape_fill_white_rounded)
            uiInputSmsCode.setTextColor(colorTextDefault)
        }
    }

    override fun layoutId(): Int =
            R.layout.activity_auth_write_sms_code

    /**
     * The presenter is built from the launching intent, so its extras decide which presenter type
     * this screen gets.
     */
    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): AuthInputSmsCodePresenter =
            instanceAuthInputSmsCodePresenter(this.intent)

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        errorShowDelay = presenter.errorShowDelay()
        setSupportActionBar(uiToolbar)
        displayMenuButton()

        uiToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        setStatusBarColorRes(R.color.background)

        // A fresh launch yields 0. The value is read before tryContinueOrStart runs, so that call
        // sees the restored start time.
        startTime = savedInstanceState?.getLong(EXTRA_TIMER_START, 0L) ?: 0L

        setListenerToViews(uiConfirm, uiBtnRequestAgain, uiBtnStillWait, uiBtnChangeNumber)
        uiInputSmsCode.addTextChangedListener(this)
        tryContinueOrStart()

        // The change-number button is shown only for the loyalty verification flow.
        if (presenter is LoyaltyVerifyPresenter) {
            uiBtnChangeNumber.visible()
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is not exported, so it takes only broadcasts sent from within this app. It
        // stays registered only while the screen is resumed.
        registerReceiver(smsRetrieved, IntentFilter("sms_retrieved"), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        // Unregistering matches the registration in onResume; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(smsRetrieved)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRA_TIMER_START, startTime)
        super.onSaveInstanceState(outState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> presenter.doAuth()
            R.id.btn_send_again -> {
                // The timer is restarted before the new code is requested, so the resend button
                // waits out the delay again.
                startTimer()
                presenter.doRequestSmsCode()
            }
            R.id.btn_still_waiting -> {
                // Loyalty verification passes action "action_phone", and the loyalty SMS flow
                // passes extra_type 1. Both expect a result under 5017. Other presenters open the
                // screen without waiting for a result.
                if (presenter is LoyaltyVerifyPresenter) {
                    appStartActivityForResult(SmsReasonActivity::class.java, 5017) { action = "action_phone" }
                } else if (presenter is LoyaltySmsPresenterImpl) {
                    appStartActivityForResult(SmsReasonActivity::class.java, 5017) { putExtra("extra_type", 1) }
                } else {
                    appStartActivity(SmsReasonActivity::class.java)
                }
            }
            R.id.btn_change_phone -> startLoyaltySetPhoneActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for request 5017 with data action "action_phone" closes this screen with
        // RESULT_OK and extra_bonus_step "ch_phone". Every other result goes to super.
        if(requestCode == 5017 && resultCode == Activity.RESULT_OK && data?.action == "action_phone") {
            finishWithResult(Activity.RESULT_OK) { putExtra("extra_bonus_step", "ch_phone") }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun inputReadSmsCode(): String =
            uiInputSmsCode.text.toString()

    override fun onDisplayError(msg: LazyString) {
        errorReceivedAt = SystemClock.elapsedRealtime()
        uiMsg.text = msg.toString(this)
        setInErrorState(true)
    }

    override fun onShowUnknownError(lazy: LazyString) {
        onDisplayError(lazy)
    }

    /**
     * Used for errors the screen cannot recover from: a short toast is shown and the activity
     * finishes.
     */
    override fun onUrgentExitError(wrap: LazyString) {
        Toast.makeText(this, wrap.toString(this), Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onShowHintSms(phoneNumber: String?) {
        // Example: raw phone "79001234567" has 11 characters, so "4567" is shown. A raw string
        // shorter than 5 characters is used whole. A null number falls back to the generic
        // description.
        val msgPhone = phoneNumber.takeIf { it != null }?.toRawPhone()?.let {
            val numbers = if(it.length >= 5) it.substring(it.length - 4) else it
            getString(R.string.auth_pattern_sms_phone_number_s, numbers)
        } ?: getString(R.string.auth_sms_pass_desc)
        uiDesc.text = msgPhone
    }


    override fun onLock() {
        lockWithDialog()
    }

    override fun onUnlock() {
        unlockWithDialog()
    }

    /**
     * Any edit clears the error timestamp, updates the confirm button and drops the red styling.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        errorReceivedAt = 0
        checkUI()
        toDefaultState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun toDefaultState() {
        if (isInErrorState) {
            setInErrorState(false)
        }
    }

    // Hides the keyboard when touching outside the focused field
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked. The raw screen coordinates are compared with the focused
        // EditText's global visible rectangle. The event is always passed on to super, so the
        // touch still reaches its target.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun checkUI() {
        // Confirm is enabled only when at least one character has been entered.
        uiConfirm.isEnabled = uiInputSmsCode.length() > 0
    }

    override val isViewFinishing: Boolean
            get() = isFinishing
}
