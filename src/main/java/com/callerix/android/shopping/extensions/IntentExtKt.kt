/*
 * Builds intents for restarting the app's task and for opening an app's details page in system
 * settings.
 */
package com.callerix.android.shopping.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The target activity starts as the root of a fresh task, and any existing task is cleared.
 */
fun Intent.addFlagsClearTask() {
    addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK
    )
}

fun intentSettings(packageName: String): Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
    data = Uri.fromParts("package", packageName, null)
}

/**
 * The intent is launched only when some activity resolves it, so devices without this settings
 * screen do nothing instead of failing to start it.
 */
fun Context.startIntentSettings(packageName: String = getPackageName()) {
    intentSettings(packageName).also {
        if (it.resolveActivity(packageManager) != null) {
            startActivity(it)
        }
    }
}
