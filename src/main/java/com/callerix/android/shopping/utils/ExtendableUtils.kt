/*
 * Small helpers that parse a JSON asset with Gson, check network state, open a plain-text share
 * chooser, parse HTML on both old and new API levels, and run a block while catching its failures.
 */
package com.callerix.android.shopping.utils

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.ConnectivityManager
import android.os.Build
import android.text.Html
import android.text.Spanned

import com.google.gson.Gson

import java.io.InputStreamReader

inline fun <T> AssetManager.fromJson(filename: String, gson: Gson, clazz: Class<T>): T {
    return open(filename).use {
        InputStreamReader(it).use {
            gson.fromJson(it, clazz)
        }
    }
}
fun Context.isConnectedToInternet(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnectedOrConnecting ?: false
}

fun Context.shareText(chooserTitle: String, msg: String) {
    Intent().also {
        it.action = Intent.ACTION_SEND
        it.putExtra(Intent.EXTRA_TEXT, msg)
        it.type = "text/plain"

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(it, chooserTitle))
    }
}

@Suppress("DEPRECATION")
fun String.fromHtml(): Spanned = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

} else {
    Html.fromHtml(this)
})

/**
 * Catches every Throwable, Errors included, and prints it to stderr, so null can also mean the
 * action itself returned null.
 */
inline fun <T> doSafe(action: () -> T): T? {
    return try {
        action()
    } catch (t: Throwable) {
        System.err.println(t)
        null
    }
}
