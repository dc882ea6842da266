/*
 * Runs the SMS-code step of login. onInit reads a phone and an optional card number from the
 * arguments or saved state and shows the phone hint. doRequestSmsCode asks AccountInteractor for a
 * code by phone or by card. doAuth checks the typed code, locks the view and subscribes to the
 * matching auth call, which unlocks and routes on success. onInit has to run first, because both
 * predicates read the fields it sets.
 */
package com.callerix.android.shopping.uicases.authsms

import android.os.Bundle

import com.callerix.android.shopping.extensions.args
import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.models.api.APIAuth

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class LoginSmsCodePresenterImpl(view: AuthInputSmsCodeView?, router: AuthInputSmsRouter?, private val accountInteractor: AccountInteractor)
    : AuthInputSmsCodePresenter() {

    private var phoneNumber: String? = null
    private var cardNumber: String? = null

    override var view: AuthInputSmsCodeView? = view
    override var router: AuthInputSmsRouter? = router

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        args(arguments, savedInstances) {
            phoneNumber = this.getStringExtra("key.phone")
            cardNumber = this.getStringExtra("key.card")
        }

        view?.onShowHintSms(phoneNumber)
    }

    // Phone-only login: no card given, phone present
    private fun isRequestWithPhone() = cardNumber == null && !phoneNumber.isNullOrBlank()
    /**
     * Card login needs both values non-blank. A blank but non-null card matches neither predicate:
     * with card "" and phone "123", the phone check fails on cardNumber != null and this one fails
     * on blank. doAuth and doRequestSmsCode then do nothing.
     */
    private fun isRequestWithCard() = !cardNumber.isNullOrBlank() && !phoneNumber.isNullOrBlank()

    override fun doAuth() {
        // Returns early when no view is attached. Whitespace is trimmed before validation.
        val smsCode = view?.inputReadSmsCode()?.trim() ?: return
        if (isValidSms(smsCode)) {
            if (isRequestWithPhone()) {
                view?.onLock()
                bindLogin(accountInteractor.authWithPhone(phoneNumber ?: "", smsCode))

            } else if (isRequestWithCard())
            {
                view?.onLock()
                bindLogin(accountInteractor.authWithCard(cardNumber ?: "", phoneNumber ?: "", smsCode))
            }
        }
    }


    /**
     * On success the view is unlocked and the router is told firstLogin false, no extras, no
     * loyalty card. Errors go to errorHandler().
     */
    private fun bindLogin(authObservable: Observable<APIAuth>): Disposable {
        return authObservable.bindRx(
                onError = errorHandler(),
                onNext = {
                    view?.onUnlock()
                    router?.onSuccess(false, null, false)
                })
    }

    override fun doRequestSmsCode() {
        // There is no else branch, so if neither predicate matches, no code is requested.
        when {
            isRequestWithPhone() ->
                phoneNumber?.let {
                    accountInteractor.getCodeByPhone(it)
                            .bindRx(onError = errorHandler()) }
            isRequestWithCard() ->
                cardNumber?.let {
                    accountInteractor.getCodeByCard(it)
                            .bindRx(onError = errorHandler()) }
        }
    }


}
