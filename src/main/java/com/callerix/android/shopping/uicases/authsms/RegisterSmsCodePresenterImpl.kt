/*
 * Handles the SMS step of registration. The phone comes from the "key.phone" argument and falls
 * back to registerOutput.phone. doRequestSmsCode sends a code to that phone. doAuth submits the
 * code together with the name, gender, city and birth date taken from registerOutput, and on
 * success routes with firstLogin true. onInit should come first, or the fallback phone is used.
 */
package com.callerix.android.shopping.uicases.authsms

import android.os.Bundle

import com.callerix.android.shopping.extensions.args
import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.uicases.register.RegisterOutput

class RegisterSmsCodePresenterImpl(view: AuthInputSmsCodeView?,
                                   router: AuthInputSmsRouter?,
                                   private val registerOutput: RegisterOutput,
                                   private val accountInteractor: AccountInteractor)
    : AuthInputSmsCodePresenter() {

    private var phoneNumber: String? = null

    override var view: AuthInputSmsCodeView? = view
    override var router: AuthInputSmsRouter? = router

    override fun doAuth() {
        val smsCode = view?.inputReadSmsCode()?.trim() ?: return
        if (isValidSms(smsCode)) {
            view?.onLock()
            // The view is locked before the call and unlocked only in onNext. The phone is
            // resolved on each call, and the argument value wins over registerOutput.phone.
            accountInteractor.register(
                    phoneNumber ?: registerOutput.phone,
                    smsCode,
                    registerOutput.firstName,
                    registerOutput.lastName,
                    registerOutput.gender,
                    registerOutput.cityId,
                    registerOutput.birthDate
            ).bindRx(
                    onError = errorHandler(),
                    onNext = {
                        view?.onUnlock()
                        router?.onSuccess(true, null, false)
                    })
        }
    }

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        args(arguments, savedInstances) {
            phoneNumber = this.getStringExtra("key.phone")
        }
        view?.onShowHintSms(phoneNumber = phoneNumber ?: registerOutput.phone)

    }

    /**
     * getCodeByPhone gets an extra true flag here. Errors go through onHandleError to the view
     * instead of errorHandler(). If both phone sources are null, let skips the request.
     */
    override fun doRequestSmsCode() {
        (phoneNumber ?: registerOutput.phone)?.let { phone ->
            accountInteractor.getCodeByPhone(phone, true).bindRx(onError = {
                onHandleError(it, view)
            })
        }
    }

}
