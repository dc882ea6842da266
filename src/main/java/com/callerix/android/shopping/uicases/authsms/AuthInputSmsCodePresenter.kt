package com.callerix.android.shopping.uicases.authsms

import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.RouterPresenter
import com.callerix.android.shopping.presenters.ViewPresenter

/**
 * AuthWriteSmsCodeActivity acts as the view; the router decides where a confirmed code leads.
 */
abstract class AuthInputSmsCodePresenter : LifecycleRxPresenter(),
        ViewPresenter<AuthInputSmsCodeView>,
        RouterPresenter<AuthInputSmsRouter> {

    /**
     * Sends the code typed in the view.
     */
    abstract fun doAuth()

    /**
     * Asks the server to send the code again.
     */
    abstract fun doRequestSmsCode()

    /**
     * How long, in ms, an error stays shown before the countdown text returns.
     */
    open fun errorShowDelay(): Long = 3000

    protected fun isValidSms(code: String): Boolean = code.isNotBlank()

    /**
     * Unlocks the view and shows the error through the shared handler.
     */
    protected fun errorHandler(): (Throwable) -> Unit = {
        view?.onUnlock()
        onHandleError(it, view)
    }
}
