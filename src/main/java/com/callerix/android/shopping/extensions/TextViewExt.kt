/*
 * Extension and top-level helpers for TextView and EditText cover colors and formatted text from
 * resources, emptiness checks, strike-through, drawable tinting, cursor placement, soft keyboard
 * control and Spanned text built from HTML or marked as required. The EditText keyboard functions
 * pass the view to the top-level showKeyboard and hideKeyboard, which get InputMethodManager from
 * the view's context; no state is shared.
 */
package com.callerix.android.shopping.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

fun TextView.setTextColorRes(@ColorRes resId: Int) {
    setTextColor(context.getColorCompat(resId))
}

fun TextView.setText(@StringRes resStr: Int, vararg objects: Any?) {
    text = resources.getString(resStr, *objects)
}

fun TextView.isNotEmpty(): Boolean {
    return length() > 0
}

fun TextView.isEmpty(): Boolean {
    return length() == 0
}

fun TextView.isBlank(): Boolean {
    return text.isBlank()
}

fun TextView.isNotBlank(): Boolean {
    return text.isNotBlank()
}

fun TextView.setCrossText(isCross: Boolean) {
    // OR sets only the strike-through bit and AND with its inverse clears only that bit, so other
    // paint flags such as underline stay as they were.
    this.paintFlags =
        if (isCross) (this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG) else (this.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
}

fun TextView.applyColorToDrawables(@ColorInt color: Int) {
    // Up to API 23 each drawable gets a SRC_IN color filter, later versions use setTint;
    // filterNotNull skips unset start, top, end or bottom slots.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
        compoundDrawablesRelative.filterNotNull().forEach {
            it.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    } else {
        compoundDrawablesRelative.filterNotNull().forEach { it.setTint(color) }
    }
}

/**
 * 光标到末尾
 */
fun EditText.moveCursorToEnd() {
    setSelection(this.length())
}

/**
 * 弹出系统键盘
 */
fun EditText.showKeyboard() {
    showKeyboard(this)
}

/**
 * 收起系统键盘
 */
fun EditText.hideKeyboard() {
    hideKeyboard(this)
}

/**
 * 弹出系统键盘.
 * @param showFlags Provides additional operating flags.  Currently may be
 * 0 or have the [InputMethodManager.SHOW_IMPLICIT] bit set.
 */
fun showKeyboard(view: View, showFlags: Int = InputMethodManager.SHOW_IMPLICIT) {
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(
        view, showFlags
    )
}

/**
 * 收起系统键盘
 * @param hideFlags Additional operating flags.  Currently may be 0 or have
 * the [InputMethodManager.HIDE_IMPLICIT_ONLY] bit set.
 */
fun hideKeyboard(view: View, hideFlags: Int = 0) {
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
        view.windowToken, hideFlags
    )
}

/**
 * 忽略监听改变文字
 */
fun EditText.setTextWithIgnore(
    str: CharSequence?,
    vararg watcher: TextWatcher
) {
    // Watchers are removed before setText and added back after it, so they do not see this change;
    // a null str becomes empty text.
    watcher.forEach {
        removeTextChangedListener(it)
    }
    setText(str ?: "")
    watcher.forEach {
        addTextChangedListener(it)
    }
}

fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    // Text is set even when the view is hidden; null, empty or whitespace-only text gives GONE, so
    // the view takes no layout space.
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

fun String.spanHtml(
    flags: Int = Html.FROM_HTML_MODE_LEGACY,
    imageGetter: Html.ImageGetter? = null,
    tagHandler: Html.TagHandler? = null
): Spanned {
    return HtmlCompat.fromHtml(this, flags, imageGetter, tagHandler)
}

/**
 * 将文本添加一个必填项
 */
fun CharSequence.spanRequire(): Spanned {
    return SpannableStringBuilder("* ").apply {
        append(this@spanRequire)
        // The span runs from 0 to 1, covering only the asterisk, so "Name" becomes "* Name" with a
        // red "*" and unchanged text.
        setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
