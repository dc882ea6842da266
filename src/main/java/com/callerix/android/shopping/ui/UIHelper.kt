/*
 * Top-level Android UI helpers for orientation checks, keyboard control, inflation, click wiring,
 * styled attributes, toasts, visibility, text checks, intents and fragment back-stack queries. The
 * functions keep no shared state and act only on their receiver or arguments. The visibility
 * aliases rely on the isGone, isInvisible and isVisible properties below. toastTop and toastBottom
 * follow the same create-then-show path as toast, adding gravity, an optional background and an
 * optional text color before showing.
 */
package com.callerix.android.shopping.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.callerix.android.shopping.extensions.getAppId
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.getDrawableCompat

import org.jetbrains.anko.setBackgroundDrawable

fun Activity.isPortrait(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Activity.isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE


/**
 * A flag of 0 passes no extra hide options, and the view's window token picks which window's
 * keyboard is closed.
 */
fun hideKeboard(view: View) = (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)

/**
 * SHOW_IMPLICIT asks for the keyboard without forcing it, so the view normally needs focus for it
 * to appear.
 */
fun showKeyboard(view: View) = (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).
        showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)


/**
 * With attachToRoot set to true, inflate adds the layout to this group and returns the root, which
 * is this ViewGroup rather than the inflated child, and that is what gets cast to T.
 */
fun <T : View> ViewGroup.inflateNow(@LayoutRes resId: Int): T = LayoutInflater.from(context).inflate(resId, this, true) as T

fun ViewGroup.inflateNowView(@LayoutRes resId: Int): View = LayoutInflater.from(context).inflate(resId, this, true)


/**
 * The receiver fragment is not used; only the fragment argument is removed through the private
 * helper.
 */
fun Fragment.removeFragment(fragment: Fragment, manager: FragmentManager) {
    removeFragment(manager, fragment)
}

/**
 * commit() schedules the removal rather than running it at once.
 */
private fun removeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
    fragmentManager.
            beginTransaction().
            remove(fragment).
            commit()
}


/**
 * Null entries are skipped, so optional views can be passed straight in.
 */
fun View.OnClickListener.setListenerToViews(vararg view: View?) = view.forEach { it?.setOnClickListener(this) }

fun View.OnClickListener.setListenerToViews(view: View) = view.setOnClickListener(this)

/**
 * Ids not found under parent are skipped silently.
 */
fun View.OnClickListener.setListenerToViews(parent: View, vararg ids: Int) = ids.forEach { parent.findViewById<View>(it)?.setOnClickListener(this) }

/**
 * Does nothing unless the activity itself implements View.OnClickListener.
 */
fun Activity.setListtenerToViewsByIds(vararg ids: Int) {
    if (this !is View.OnClickListener) return
    ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
}


/**
 * Because the function is inline, the block may return from the caller; for example, ifApi(21)
 * runs the block on API 21 and higher only.
 */
inline fun ifApi(versionCode: Int, block: () -> Unit) {
    if (Build.VERSION.SDK_INT >= versionCode) block()
}

/**
 * A null attrs skips the block entirely, and the TypedArray is recycled right after the block, so
 * the block must not keep it.
 */
inline fun Context.withStyledAttributes(attrs: AttributeSet?, style: IntArray, block: (TypedArray.() -> Unit)) {
    attrs?.let() {
        val arr = obtainStyledAttributes(it, style)
        arr.apply(block).recycle()
    }
}


fun Context.toast(msg: CharSequence, len: Int = Toast.LENGTH_SHORT): Toast {
    val toast = Toast.makeText(this@toast, msg, len)
    toast.show()
    return toast
}
/**
 * The toast is anchored at top center with zero offsets; the background and text color are applied
 * only when their ids are non-null, and the text is found through android.R.id.message in the
 * toast's view.
 */
fun Context.toastTop(msg: CharSequence, len: Int = Toast.LENGTH_SHORT,
                     @DrawableRes backgroundDrawable: Int? = null, @ColorRes textColor: Int? = null): Toast {
    val toast = Toast.makeText(this@toastTop, msg, len)
    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
    backgroundDrawable?.let { toast.view.setBackgroundDrawable(getDrawableCompat(it)) }
    (toast.view.findViewById<View>(android.R.id.message) as TextView).run {
        textColor?.let { setTextColor(this@toastTop.getColorCompat(it)) }
    }
    toast.show()
    return toast
}
/**
 * Matches toastTop except for bottom-center gravity.
 */
fun Context.toastBottom(msg: CharSequence, len: Int = Toast.LENGTH_SHORT,
                        @DrawableRes backgroundDrawable: Int? = null, @ColorRes textColor: Int? = null): Toast {
    val toast = Toast.makeText(this@toastBottom, msg, len)
    toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    backgroundDrawable?.let { toast.view.setBackgroundDrawable(getDrawableCompat(it)) }
    (toast.view.findViewById<View>(android.R.id.message) as TextView).run {
        textColor?.let { setTextColor(this@toastBottom.getColorCompat(it)) }
    }
    toast.show()
    return toast
}
/**
 * Overload that takes a string resource id instead of text.
 */
fun Context.toast(res: Int, len: Int = Toast.LENGTH_SHORT): Toast {
    val toast = Toast.makeText(this@toast, res, len)
    toast.show()
    return toast
}

// view builder
fun View.setPaddinVertical(top: Int, bottom: Int) = setPadding(paddingLeft, top, paddingRight, bottom)


// aliases
fun View.gone() { if (isGone) return; visibility = View.GONE }
/**
 * The early return skips assigning visibility when the view is already in that state.
 */
fun View.invisible() { if (isInvisible) return; visibility = View.INVISIBLE }
fun View.visible() { if (isVisible) return; visibility = View.VISIBLE }

// primitives
var View.isVisible: Boolean
    get() = this.visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }
/**
 * isVisible's setter maps false to GONE, not INVISIBLE.
 */
val View.isInvisible get() = this.visibility == View.INVISIBLE
val View.isGone get() = this.visibility == View.GONE


/**
 * Only the underline bit is set or cleared; other paint flags are kept.
 */
fun TextView.setUnderline(isUnderline: Boolean) {
    paintFlags = if (isUnderline) paintFlags or Paint.UNDERLINE_TEXT_FLAG
    else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
}

/**
 * Uses ACTION_OPEN_DOCUMENT on API 19 and higher and ACTION_GET_CONTENT otherwise;
 * CATEGORY_OPENABLE limits results to content that can be opened as a stream.
 */
fun intentGetPhoto(): Intent {
    var intent: Intent
    if (Build.VERSION.SDK_INT >= 19) { // KitKat
        intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    } else {
        intent = Intent(Intent.ACTION_GET_CONTENT)
    }
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = "image/*"
    return intent
}
/**
 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
 */
fun intentCallTo(phone: String) = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:$phone") }
fun intentOpenVioletInstagram(link: String = "https://www.instagram.com/example_store") = intentOpenLink(link)
fun intentOpenOkeyCity(link: String = "https://store-one.example") = intentOpenLink(link)
fun intentOpenWellChoice(link: String = "https://store-two.example") = intentOpenLink(link)
fun intentOpenLink(link: String) = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(link) }
/**
 * The body is the label plus the app id plus ext when a context is given, otherwise ext or an
 * empty string; for example, a null context and null ext give an empty body, and Uri.encode keeps
 * spaces and non-ASCII text valid inside the mailto URI.
 */
fun intentWriteToSupport(context: Context?, ext: String? = null) = Intent(Intent.ACTION_SENDTO).apply {
    type = "text/plain"
    val id = context?.let { "Идентификатор: ${it.getAppId()}${ext ?: ""}" } ?: ext ?: ""
    data = Uri.parse("mailto:support@vendor.example?body=${Uri.encode(id)}")
    putExtra(Intent.EXTRA_EMAIL, "support@vendor.example")
    putExtra(Intent.EXTRA_TEXT, id)
}


// presentation

fun EditText.isNotEmpty() = text.isNotEmpty()

fun EditText.isEmpty() = text.isEmpty()

/**
 * This writes the trimmed text back into the field before checking it; for example, "  ab "
 * becomes "ab" and the function returns true.
 */
fun EditText.isNotEmptyTrimmed(): Boolean {
    this.setText(text.toString().trim())
    return length() > 0
}

fun EditText.isBlank(): Boolean = text.isBlank()

fun EditText.isNotBlank(): Boolean = !text.isBlank()


/**
 * For example, position 2 with four children leaves child 2 at alpha 1.0 and the rest at 0.2; an
 * out-of-range position dims every child.
 */
fun ViewGroup.updateCurrentDot(position: Int) {
    for (i in 0 until childCount) {
        getChildAt(i).alpha = if (i == position) 1.0f else 0.2f
    }
}

/**
 * The objects fill the format placeholders of the string resource in order.
 */
fun TextView.setTextArgs(@StringRes resStr: Int, vararg objects: Any?) {
    text = resources.getString(resStr, *objects)
}

/**
 * Returns the last entry in the fragments list, or null when the list is empty.
 */
fun FragmentManager.getTopLevelFragment(): Fragment? {
    return if (fragments.isNotEmpty()) fragments[fragments.lastIndex] else null
}

/**
 * Accepts only 0 through backStackEntryCount - 1; for example, a count of 3 accepts indexes 0 to 2
 * and returns null for anything else.
 */
fun FragmentManager.getBackStackEntryName(indext: Int): String? {
    return if (indext >= 0 && backStackEntryCount - 1 >= indext) {
        getBackStackEntryAt(indext)?.name
    } else null
}

/**
 * Scans every back-stack entry in order and returns true at the first name match.
 */
fun FragmentManager.isInBackStack(name: String): Boolean {
    (0 until backStackEntryCount)
            .map { getBackStackEntryAt(it) }
            .forEach { if (it?.name == name) return true }
    return false
}
