/*
 * Presenter for the SMS-code screen, wired to AnalyticsInteractor. The constructor's view and
 * router go into the overridden nullable properties. Its onInit, doAuth and doRequestSmsCode
 * overrides have empty bodies.
 */
package com.callerix.android.shopping.uicases.authsms

import android.os.Bundle

import com.callerix.android.shopping.interractors.AnalyticsInteractor

class LoyaltySmsPresenterImpl(view: AuthInputSmsCodeView?,
                              router: AuthInputSmsRouter?,
                              private val loyaltyInteractor: AnalyticsInteractor)
    : AuthInputSmsCodePresenter() {

    private var phone: String? = null
    private var password: String? = null

    override var view: AuthInputSmsCodeView? = view
    override var router: AuthInputSmsRouter? = router

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
    }

    override fun doAuth() {

    }

    override fun doRequestSmsCode() {

    }




}
