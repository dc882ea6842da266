/*
 * Extension helpers that build explicit intents to start activities from a Context, Fragment or
 * Activity, optionally for a result, and to finish an activity with a result. The app* family
 * configures the intent through a lambda. The v* family takes extras, flags and a HomeHighlight;
 * when no highlight is given, it copies the one from the launching activity's intent. The
 * for-result paths store the request code as an extra, except Activity.appStartActivityForResult,
 * so the started screen can read it back through requestCode.
 */
package com.callerix.android.shopping.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.callerix.android.shopping.uicases.HomeHighlight
import com.callerix.android.shopping.uicases.getHomeHighlight
import com.callerix.android.shopping.uicases.putHomeHighlight
import com.callerix.android.shopping.utils.logDebug

private const val KEY_RC_CODE = "rc_code"

fun Context.appStartActivity(clazz: Class<out Activity>, block: (Intent.() -> Unit)? = null) {
    startActivity(withExplicitIntent(this, clazz, block, null))
}

/**
 * Returns null and starts nothing when the fragment has no activity.
 */
fun Fragment.appStartActivity(clazz: Class<out Activity>, block: (Intent.() -> Unit)? = null) = activity?.let {
    startActivity(withExplicitIntent(it, clazz, block, null))
}

fun Activity.appStartActivityForResult(clazz: Class<out Activity>, code: Int, block: (Intent.() -> Unit)? = null) {
    // Passes null as the request code, so the started intent carries no rc_code extra.
    startActivityForResult(withExplicitIntent(this, clazz, block, null), code)
}

fun Fragment.appStartActivityForResult(clazz: Class<out Activity>, code: Int, block: (Intent.() -> Unit)? = null) = activity?.let {
    startActivityForResult(withExplicitIntent(it, clazz, block, code), code)
}

fun Activity.finishWithResult(result: Int) {
    setResult(result)
    finish()
}

fun Activity.finishWithResult(result: Int, with: Intent.() -> Unit) {
    // The result data is a fresh Intent filled in by the lambda.
    setResult(result, Intent().also(with))
    finish()
}

fun Intent.withExtras(ext: Bundle.() -> Unit) {
    // putExtras merges the new Bundle into any extras already on the intent.
    putExtras(Bundle().apply(ext))
}

private fun Intent.putRCCode(code: Int) = putExtra(KEY_RC_CODE, code)

// Returns null when no request code was stored.
val Intent.requestCode get() = getIntExtra(KEY_RC_CODE, 0).takeIf { it != 0 }

/**
 * The request code goes in before block runs, so block can overwrite it under the same key.
 */
private fun withExplicitIntent(context: Context, clazz: Class<out Activity>, block: (Intent.() -> Unit)?, requestCode: Int?) = Intent(context, clazz).also {
    requestCode?.let { code -> it.putRCCode(code) }
    block?.invoke(it)
}

/**
 * The highlight fallback only finds a value when this Context is itself an Activity.
 */
fun Context.vStartActivity(clazz: Class<out Activity>, args: Bundle? = null, flags: Int? = null, highlight: HomeHighlight? = null) =
    innerStartActivity(context = this, clazz = clazz, args = args, flags = flags, highlight = highlight)

fun Fragment.vStartActivity(clazz: Class<out Activity>, args: Bundle? = null, flags: Int? = null, highlight: HomeHighlight? = null) {
    activity?.let {
        innerStartActivity(context = it, clazz = clazz, args = args, flags = flags, highlight = highlight)
    }
}

fun Activity.vStartActivityForResult(clazz: Class<out Activity>, rcCode: Int, args: Bundle? = null, flags: Int? = null, highlight: HomeHighlight? = null) =
    innerStartActivityForResult(context = this, clazz = clazz, rcCode = rcCode, args = args, flags = flags, highlight = highlight)

fun Fragment.vStartActivityForResult(clazz: Class<out Activity>, rcCode: Int, args: Bundle? = null, flags: Int? = null, highlight: HomeHighlight? = null) {
    // Fragment.startActivityForResult is used here, so the result comes back to the fragment.
    val intent = Intent(activity, clazz).putRCCode(rcCode)
    flags?.also { intent.flags = it }
    // Without an explicit highlight, carry over the one from the calling activity's intent
    (highlight ?: (context as? Activity)?.intent?.getHomeHighlight())?.run {
        intent.putHomeHighlight(this)
        this.logDebug("Transfer highlight $this")
    }
    // Args are merged after the highlight here, so matching keys in args win; the inner helpers do
    // the reverse.
    args?.let(intent::putExtras)
    startActivityForResult(intent, rcCode)
}

private fun innerStartActivity(context: Context, clazz: Class<out Activity>, args: Bundle?, flags: Int?, highlight: HomeHighlight?) {
    val intent = Intent(context, clazz)
    flags?.also { intent.flags = it }
    args?.let(intent::putExtras)
    (highlight ?: (context as? Activity)?.intent?.getHomeHighlight())?.run {
        intent.putHomeHighlight(this)
        this.logDebug("Transfer highlight $this")
    }
    context.startActivity(intent)
}

private fun innerStartActivityForResult(context: Activity, clazz: Class<out Activity>, rcCode: Int, args: Bundle?, flags: Int?, highlight: HomeHighlight?) {
    val intent = Intent(context, clazz).putRCCode(rcCode)
    flags?.also { intent.flags = it }
    args?.let(intent::putExtras)
    (highlight ?: (context as? Activity)?.intent?.getHomeHighlight())?.run {
        intent.putHomeHighlight(this)
        this.logDebug("Transfer highlight $this")
    }
    context.startActivityForResult(intent, rcCode, null)
}
