/*
 * Adds a Context extension that takes an authorization flag and has an empty body.
 */
package com.callerix.android.shopping.extensions

import android.content.Context

fun Context.checkShortcuts(isAuthorized: Boolean){
}
