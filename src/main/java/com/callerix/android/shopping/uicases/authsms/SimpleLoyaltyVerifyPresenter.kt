/*
 * Presenter for the SMS-code screen, built from a view, a router and two AnalyticsInteractor
 * references. onInit, doAuth and doRequestSmsCode have empty bodies.
 */
package com.callerix.android.shopping.uicases.authsms

import android.os.Bundle

import com.callerix.android.shopping.interractors.AnalyticsInteractor

class SimpleLoyaltyVerifyPresenter(view: AuthInputSmsCodeView?,
                                   router: AuthInputSmsRouter?,
                                   private val loyaltyInteractor: AnalyticsInteractor,
                                   private val profileRepository: AnalyticsInteractor)
    : AuthInputSmsCodePresenter() {
    private var phone: String? = null
    private var card: String? = null

    /**
     * The constructor values seed these overridden properties. They are nullable vars, so they can
     * be replaced or cleared later.
     */
    override var view: AuthInputSmsCodeView? = view
    override var router: AuthInputSmsRouter? = router

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
    }

    override fun doAuth() {


    }

    override fun doRequestSmsCode() {

    }



}
