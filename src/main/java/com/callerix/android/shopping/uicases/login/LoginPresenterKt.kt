/*
 * Builds a login presenter for a fragment. The account interactor comes from Koin, and the
 * fragment serves as both view and router.
 */
package com.callerix.android.shopping.uicases.login

import com.callerix.android.shopping.interractors.AccountInteractor
import org.koin.android.ext.android.get

fun LoginFragment.instanceLoginPresenter(): LoginPresenter {
    val accountInteractor : AccountInteractor = get()
    return LoginPresenterImpl(
        this, this, accountInteractor
    )
}
