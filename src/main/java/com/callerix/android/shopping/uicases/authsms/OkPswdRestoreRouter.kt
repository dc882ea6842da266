/*
 * On success, finishes AuthWriteSmsCodeActivity with RESULT_OK and copies any given extras into
 * the result. firstLogin and loyaltyCardAttached are ignored.
 */
package com.callerix.android.shopping.uicases.authsms

import android.app.Activity
import android.os.Bundle

import com.callerix.android.shopping.extensions.finishWithResult

class OkPswdRestoreRouter(val activity: AuthWriteSmsCodeActivity) : AuthInputSmsRouter {
    override fun onSuccess(firstLogin: Boolean, args: Bundle?, loyaltyCardAttached: Boolean) {
        activity.finishWithResult(Activity.RESULT_OK) {
            args?.let { this.putExtras(args) }
        }
    }
}
