/*
 * Builds a readable device name from the manufacturer and model, and an app id from a network
 * prefix, the secure Android ID and the application id.
 */
package com.callerix.android.shopping.extensions

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.callerix.android.shopping.BuildConfig

fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER.capitalize()
    val model = Build.MODEL.capitalize()

    if (model.startsWith(manufacturer)) return model.capitalizeWords()

    return "$manufacturer $model"
}

fun Context.getAppId(): String {
    val network = if (BuildConfig.FLAVOR == "goodchoiceHms") "HUA" else "AND"
    return "$network${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"}${BuildConfig.APPLICATION_ID}"
}
