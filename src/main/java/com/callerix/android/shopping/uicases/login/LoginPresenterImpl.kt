/*
 * Drives the login screen: each method strips formatting from the input, locks the view, requests
 * an SMS code through the account interactor, then unlocks the view and reports the outcome.
 * Specific server error codes become dedicated view callbacks, and every other error goes to
 * onHandleError.
 */
package com.callerix.android.shopping.uicases.login

import com.callerix.android.shopping.exceptions.VioletServerException
import com.callerix.android.shopping.extensions.toRawCardNumber
import com.callerix.android.shopping.extensions.toRawPhone
import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.base.onHandleError

class LoginPresenterImpl(
    override var view: LoginPresenterView?,
    override var router: LoginPresenterRouter?,
    private val accountInteractor: AccountInteractor
) : LoginPresenter() {

    /**
     * Вход по номеру телефона
     * @param phone - номер телефона
     */
    override fun doLoginPhone(phone: String) {
        val phoneRaw = phone.toRawPhone()
        view?.onLock()
        accountInteractor.getCodeByPhone(phoneRaw).bindRx(onNext = {
            view?.onUnlock()
            view?.onSuccessPhone(phoneRaw)
        }, onError = {
            view?.onUnlock()
            if(it is VioletServerException && it.apiCode==1){
                // Only a VioletServerException with apiCode 1 starts registration. Any other
                // failure, including other exception types, is shown as an error.
                view?.onStartRegistration(phoneRaw)
            }else{
                onHandleError(it, view)
            }
        })
    }

    /**
     * Вход по номеру карты
     * @param cardIn - номер карты
     */
    override fun doLoginCard(cardIn: String) {
        val cardInRaw = cardIn.trim().toRawCardNumber()
        view?.onLock()
        // A null result reaches onSuccessCard as an empty string in its phone argument. A
        // VioletServerException with apiCode 2 means the card is not found.
        accountInteractor.getCodeByCard(cardInRaw).bindRx(onNext = {
            view?.onUnlock()
            view?.onSuccessCard(cardInRaw, it ?: "")
        }, onError = {
            view?.onUnlock()
            val isNotFound = it is VioletServerException && it.apiCode==2
            if(isNotFound) view?.onShowCardNotFound()
            else onHandleError(it, view)
        })
    }

}
