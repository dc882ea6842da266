/*
 * Finishes a successful SMS-code step by opening MainActivity with addFlagsClearTask applied;
 * onSuccess ignores all three arguments, so every outcome leads to that screen.
 */
package com.callerix.android.shopping.uicases.authsms

import android.os.Bundle

import com.callerix.android.shopping.extensions.addFlagsClearTask
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.uicases.worker.MainActivity

class AuthRegisterRouter(val activity: AuthWriteSmsCodeActivity) :
    AuthInputSmsRouter {
    override fun onSuccess(firstLogin: Boolean, arguments: Bundle?, loyaltyCardAttached: Boolean) {
        activity.appStartActivity(MainActivity::class.java) {
            addFlagsClearTask()
        }
    }
}
