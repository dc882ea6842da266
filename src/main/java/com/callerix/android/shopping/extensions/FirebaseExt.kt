package com.callerix.android.shopping.extensions

import android.content.Context

import com.google.firebase.iid.FirebaseInstanceId

import com.callerix.android.shopping.utils.logError

/**
 * Fetches the current push token and hands it to callback; a failure is only logged.
 */
fun Context.requestPushToken(callback: (String) -> Unit) {
    FirebaseInstanceId.getInstance().instanceId
        .addOnSuccessListener { callback(it.token) }
        .addOnFailureListener { logError(throwable = it) }
}
