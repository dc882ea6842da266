/*
 * Chooses which SMS-code presenter an AuthWriteSmsCodeActivity gets, based on the integer
 * "extra.action" in its intent, and builds it with a router bound to that activity and
 * dependencies resolved by Koin's get().
 */
package com.callerix.android.shopping.uicases.authsms

import android.content.Intent

import com.callerix.android.shopping.uicases.register.getRegisterOutput

import org.koin.android.ext.android.get

fun AuthWriteSmsCodeActivity.instanceAuthInputSmsCodePresenter(intent: Intent): AuthInputSmsCodePresenter {
    // A missing extra defaults to 1, so an intent without it gets the login presenter; any value
    // outside 1 to 5 throws.
    return when (intent.getIntExtra("extra.action", 1)) {
        2 -> {
            // Reads the register output from the intent first, then from its extras bundle; if
            // both give null, this throws.
            val registerOutput = intent.getRegisterOutput() ?: intent.extras?.getRegisterOutput()
            ?: throw IllegalArgumentException("RegisterOutput wasn't sent to this presenter. Require!")

            RegisterSmsCodePresenterImpl(this, AuthRegisterRouter(this), registerOutput, get())
        }
        1 -> {
            LoginSmsCodePresenterImpl(
                this,
                AuthRegisterRouter(this), /*login done trought register router*/
                get()
            )
        }
        3 -> {
            LoyaltySmsPresenterImpl(
                this,
                OkPswdRestoreRouter(this),
                get()
            )
        }
        4 -> {
            LoyaltyVerifyPresenter(
                this,
                OkVerifyAcctounRouter(this),
                get()
            )
        }
        5 -> {
            SimpleLoyaltyVerifyPresenter(
                this,
                OkVerifyAcctounRouter(this),
                get(),
                get()
            )
        }
        else -> {
            throw IllegalArgumentException("argument EXTRA_ACTION is empty!")
        }
    }
}
