/*
 * Collects Context, View, Fragment, Resources and numeric helpers used across the app: resolving
 * colors, drawables and theme attributes, guarding image-loading blocks against dead Activities,
 * mapping unit codes to localized labels, converting dp and sp to pixels, vibrating and opening
 * the dialer. The three runIsValidForGlide variants all funnel into isValidContextForGlide and run
 * the caller's block only when it returns true. The numeric dp properties reuse the Resources
 * conversion helpers but always read the system display metrics.
 */
package com.callerix.android.shopping.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.util.TypedValue
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.callerix.android.shopping.R
import com.callerix.android.shopping.utils.logError

fun Context.getColorCompat(color: Int) = ContextCompat.getColor(this, color)
fun Context.getDrawableCompat(drawable: Int) = ContextCompat.getDrawable(this, drawable)

/**
 * Returns 0 when the attribute is not set in the theme or is not a resource reference, because
 * resourceId keeps its default; with resolveRefs true, chained attribute references are followed
 * to the final resource.
 */
fun Context.getAttrResource(attr: Int, resolveRefs: Boolean = true): Int =
    TypedValue().also { theme.resolveAttribute(attr, it, resolveRefs) }.resourceId

/**
 * Метод Glide
 */
fun Context.runIsValidForGlide(block: (Context) -> Unit) {
    try {
        // Exceptions thrown by block are logged and swallowed, so callers get no failure signal; block
        // is skipped when no live Activity backs the context.
        if (isValidContextForGlide(this)) block.invoke(this)
    } catch (e: Exception) {
        logError(throwable = e)
    }
}

/**
 * Same guard as the Context variant, but it checks the view's context, which may be a wrapper
 * around the hosting Activity.
 */
fun View.runIsValidForGlide(block: (Context) -> Unit) {
    try {
        if (isValidContextForGlide(this.context)) block.invoke(this.context)
    } catch (e: Exception) {
        logError(throwable = e)
    }
}

/**
 * Evaluates to null when the fragment has no context, as when it is detached; otherwise it
 * evaluates to Unit, whether or not block ran.
 */
fun Fragment.runIsValidForGlide(block: (Context) -> Unit): Unit? = this.context?.let {
    try {
        if (isValidContextForGlide(it)) block.invoke(it)
    } catch (e: Exception) {
        logError(throwable = e)
    }
}

// Unwraps ContextWrapper chains until an Activity is found and checks that it is still alive
fun isValidContextForGlide(context: Context?): Boolean =
    when (context) {
        is Activity -> {
            when {
                // isDestroyed exists only from API 17, so on older devices the isFinishing check
                // alone decides.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed -> false
                context.isFinishing -> false
                else -> true
            }
        }

        is ContextWrapper -> isValidContextForGlide(context.baseContext)

        else -> false
    }

/**
 * Maps a few known unit codes to localized string resources; any other value, including an empty
 * string, is returned unchanged.
 */
fun Context.getStringMeasureUnit(unit: String) = when (unit) {
    "л" -> getString(R.string.common_v_l)
    "мг" -> getString(R.string.common_w_mg)
    "г" -> getString(R.string.common_w_g)
    "кг" -> getString(R.string.common_w_kg)
    "шт" -> getString(R.string.common_q)
    "м3" -> getString(R.string.common_v_m3)
    else -> unit
}

// extensions for resources of Context

fun Resources.convertDpIntoPixels(dp: Int): Int =
    Math.round(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            displayMetrics
        )
    )

fun Resources.convertDpIntoPixelsFloat(dp: Float): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        displayMetrics
    )

fun Resources.convertDpIntoPixelsDouble(dp: Int): Double =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        displayMetrics
    ).toDouble()

fun Resources.convertSpIntoPixels(sp: Float): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp,
        displayMetrics
    )

/**
 * Uses system display metrics rather than an app Context's Resources, so per-Context configuration
 * overrides are ignored; the result is rounded, e.g. 3.dp at density 1.5 gives 4.5, rounded to 5.
 */
val Int.dp: Int
    get() {
        return Resources.getSystem().convertDpIntoPixels(this)
    }

/**
 * The Long is truncated to Int before converting, so values outside the Int range wrap first.
 */
val Long.dp: Int
    get() {
        return Resources.getSystem().convertDpIntoPixels(this.toInt())
    }

val Float.dp: Float
    get() {
        return Resources.getSystem().convertDpIntoPixelsFloat(this)
    }

val Double.dp: Float
    get() {
        return Resources.getSystem().convertDpIntoPixelsFloat(this.toFloat())
    }

/**
 * Does nothing when the vibrator service is unavailable, since the safe cast yields null; ms is
 * the vibration length in milliseconds.
 */
fun Context.vibroLongPress(ms: Long = 50) {
    (this.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(ms)
}

/**
 * Returns true only when CALL_PHONE is granted and startActivity succeeds; a missing permission,
 * or an exception such as no app handling the intent, yields false.
 */
fun Context.makeDial(number: String) =
    if (ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))

            startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    } else {
        false
    }
