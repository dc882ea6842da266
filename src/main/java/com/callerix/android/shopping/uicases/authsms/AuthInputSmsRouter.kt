package com.callerix.android.shopping.uicases.authsms

import android.os.Bundle

/**
 * Where the SMS-code screen goes once the code was accepted.
 */
interface AuthInputSmsRouter {
    fun onSuccess(firstLogin: Boolean, arguments: Bundle?, loyaltyCardAttached: Boolean)
}
