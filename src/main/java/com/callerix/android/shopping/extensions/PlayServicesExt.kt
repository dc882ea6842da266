package com.callerix.android.shopping.extensions

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Build

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.security.ProviderInstaller

import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.logError

/**
 * Brings the security provider up to date where the platform lacks current TLS (before Lollipop),
 * then calls done; a failed install reports its error code and recovery intent to e. Must be
 * called on the main thread.
 */
fun sslFix(context: Context, done: () -> Unit, e: (Int, Intent?) -> Unit = { _, _ -> }) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        done()
        return
    }
    ProviderInstaller.installIfNeededAsync(context, object : ProviderInstaller.ProviderInstallListener {
        override fun onProviderInstalled() {
            done()
        }

        override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
            e(errorCode, recoveryIntent)
        }
    })
}

/**
 * Shows Google Play services' own dialog for a resolvable error code, with request code 1; cancel
 * runs when the dialog is dismissed without resolving, or at once when the code is not resolvable.
 */
fun tryResolve(activity: Activity, code: Int, cancel: () -> Unit) {
    val availability = GoogleApiAvailability.getInstance()
    if (availability.isUserResolvableError(code)) {
        availability.showErrorDialogFragment(activity, code, 1, DialogInterface.OnCancelListener { cancel() })
    } else {
        cancel()
    }
}

fun isResolvableApiException(e: Throwable?): Boolean = e is ResolvableApiException

/**
 * Does nothing unless e is a ResolvableApiException; the result comes back to onActivityResult with
 * requestCode.
 */
@Throws(IntentSender.SendIntentException::class)
fun Activity.startResolutionForResult(e: Throwable, requestCode: Int) {
    (e as? ResolvableApiException)?.startResolutionForResult(this, requestCode)
}

/**
 * Starts the SMS retriever; the retrieved message arrives as SmsRetriever.SMS_RETRIEVED_ACTION at
 * VioletSMSBroadcastReceiver.
 */
fun Context.startSMSListener() {
    SmsRetriever.getClient(this).startSmsRetriever()
        .addOnSuccessListener { logDebug("SmsRetriever started") }
        .addOnFailureListener { logError(throwable = it) }
}
