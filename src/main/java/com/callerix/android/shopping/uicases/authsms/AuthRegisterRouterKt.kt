/*
 * Adds an extension function to AuthWriteSmsCodeActivity that takes no arguments and performs no
 * action.
 */
package com.callerix.android.shopping.uicases.authsms

fun AuthWriteSmsCodeActivity.startLoyaltySetPhoneActivity() {
}
