/*
 * Abstract login presenter: it holds a LoginPresenterView and a LoginPresenterRouter and exposes
 * two login actions, by phone or by card, that concrete classes implement.
 */
package com.callerix.android.shopping.uicases.login

import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.RouterPresenter
import com.callerix.android.shopping.presenters.ViewPresenter

abstract class LoginPresenter : LifecycleRxPresenter(),
        ViewPresenter<LoginPresenterView>,
        RouterPresenter<LoginPresenterRouter> {
    abstract fun doLoginPhone(phone: String)

    abstract fun doLoginCard(card: String)
}
