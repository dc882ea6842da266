/*
 * Declares what an SMS-code screen offers its presenter: the typed code, a phone-number hint that
 * accepts null, and two error displays.
 */
package com.callerix.android.shopping.uicases.authsms

import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView

interface AuthInputSmsCodeView : LockableView, MessagebleView {
    fun inputReadSmsCode(): String
    fun onShowHintSms(phoneNumber: String?)
    fun onDisplayError(msg: LazyString)
    fun onUrgentExitError(wrap: LazyString)
}
