/*
 * Builds Material snackbars for an activity and shows them, putting the message in its own
 * centered TextView, and shows a toast instead when no anchor view can be found. The resource-id
 * variants turn the text and color into real values, then hand off to the String variants.
 * snackbar and snackbarTop share one anchor search and one layout setup, and differ only in
 * duration and in the message view's height and gravity. snackbarRaw uses the built-in text made
 * white through HTML, and returns null with no toast when there is no target.
 */
package com.callerix.android.shopping.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.toast
import com.callerix.android.shopping.utils.fromHtml
import com.callerix.android.shopping.utils.logError

/**
 * Only an Activity context shows anything, because snackbar is an Activity extension; any other
 * context does nothing.
 */
fun Context.snackAddedToCard(alterView: View?=null) {
    if(this is Activity){
        snackbar(R.string.goods_details_msg_added,bgColor = R.color.accent, alterView = alterView)
    }
}

fun Context.snackRemovedFromCard(alterView: View?=null) {
    if(this is Activity){
        snackbar(R.string.goods_details_msg_removed,bgColor = R.color.red, alterView = alterView)
    }
}

/**
 * A null bgColor keeps the default snackbar background; otherwise the color resource becomes a
 * color int before delegating.
 */
fun Activity.snackbar(@StringRes text:Int,view: View?=null, @ColorRes bgColor: Int?=null, isShow: Boolean = true,alterView: View? = null) =
    snackbar(getString(text),view,bgColor?.let { getColorCompat(it) },isShow,alterView)

fun Activity.snackbarTop(@StringRes text:Int,view: View?=null, @ColorRes bgColor: Int?=null, isShow: Boolean = true,alterView: View? = null) =
    snackbarTop(getString(text),view,bgColor?.let { getColorCompat(it) },isShow,alterView)

/**
 * A view counts as usable if it is attached to a window on API 19+, or just has a parent on older
 * versions.
 */
fun View.isValidForSnackbar(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        this.isAttachedToWindow
    } else {
        this.parent != null
    }

fun Activity.snackbarTop(text:String,targetView: View?=null, @ColorInt bgColor: Int?=null, isShow: Boolean = true,alterView: View? = null): Snackbar? {
    var anchorView:View? = null
    try {
        // Candidates are tried in order: the given view, main_navigation, tohome_main_navigation,
        // alterView (taken without the attachment check), then the focused view. The first
        // non-null one wins.
        anchorView = targetView?.takeIf { it.isValidForSnackbar() }
                             ?: findViewById<View>(R.id.main_navigation)?.takeIf { it.isValidForSnackbar() }
                             ?: findViewById<View>(R.id.tohome_main_navigation)?.takeIf { it.isValidForSnackbar() }
                             ?: alterView?: currentFocus?.takeIf { it.isValidForSnackbar() }
    }catch (e:Throwable){
        // If the search throws, the error is logged and anchorView stays null, which leads to the
        // toast fallback below.
        logError("",e)
    }
    return anchorView?.let { anchor ->
        val container = Snackbar.make(anchor, "", Snackbar.LENGTH_LONG)
        val view = container.view
        // This is 20dp in pixels, for example 60 px at density 3.0, and it becomes the height of
        // the hidden built-in text.
        val leftRightPad = (resources.displayMetrics.density * 20).toInt()
        (view as? Snackbar.SnackbarLayout)?.let {
            val layoutParam =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40).apply {
                    gravity = Gravity.TOP
                }
            val actionBarText: TextView = it.findViewById(R.id.snackbar_text)
            // The built-in text is hidden but still takes its space, with its height fixed to
            // leftRightPad.
            actionBarText.invisible()
            // Set Height of SnackBar Title
            actionBarText.layoutParams = actionBarText.layoutParams.apply {
                height =leftRightPad
            }
            val msgTextView = TextView(this)
            if (Build.VERSION.SDK_INT >= 23) {
                msgTextView.setTextAppearance(R.style.SnackMessageTextAppearance)
            } else {
                @Suppress("DEPRECATION")
                msgTextView.setTextAppearance(this, R.style.SnackMessageTextAppearance)
            }
            msgTextView.text = text
            msgTextView.gravity =  Gravity.CENTER
            bgColor?.also { bg-> it.setBackgroundColor(bg) }
            // Index 0 puts the message first in the layout, before the hidden built-in text and
            // the action button.
            it.addView(msgTextView, 0, layoutParam)
        }
        // For a bottom navigation anchor or the btn_mic view, the bottom margin is set to the
        // anchor's current height so the bar sits above it. If the anchor is not laid out yet, its
        // height is 0 and the bar is not lifted.
        if(anchor is BottomNavigationView || anchor.id == R.id.btn_mic){
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.apply {
                bottomMargin = anchor.height
                width=ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams = this
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.elevation = 0F
            }
        }
        // With isShow false, the snackbar is returned set up but not shown, so the caller can show
        // it later.
        if(isShow){
            container.show()
        }

        return@let container
    } ?: run {
        // With no anchor, the text is shown as a toast and null is returned, so callers must
        // handle a null Snackbar.
        toast(text)
        null
    }
}

@SuppressLint("RestrictedApi")
fun Activity.snackbar(text:String,targetView: View?=null, @ColorInt bgColor: Int?=null, isShow: Boolean = true,alterView: View? = null): Snackbar? {
    var anchorView:View? = null
    try {
         anchorView = targetView?.takeIf { it.isValidForSnackbar() }
            ?: findViewById<View>(R.id.main_navigation)?.takeIf { it.isValidForSnackbar() }
            ?: findViewById<View>(R.id.tohome_main_navigation)?.takeIf { it.isValidForSnackbar() }
            ?: alterView?: currentFocus?.takeIf { it.isValidForSnackbar() }
    }catch (e:Throwable){
        logError("",e)
    }
    return anchorView?.let { anchor ->
        val container =
            Snackbar.make(anchor, "", Snackbar.LENGTH_SHORT)
        val view = container.view
        val leftRightPad = (resources.displayMetrics.density * 20).toInt()
        (view as? Snackbar.SnackbarLayout)?.let {
            val layoutParam =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, leftRightPad)
            val actionBarText: TextView = it.findViewById(R.id.snackbar_text)
            actionBarText.invisible()
            // Set Height of SnackBar Title
            actionBarText.layoutParams = actionBarText.layoutParams.apply {
                height =leftRightPad
            }
            val msgTextView = TextView(this)
            if (Build.VERSION.SDK_INT >= 23) {
                msgTextView.setTextAppearance(R.style.SnackMessageTextAppearance)
            } else {
                @Suppress("DEPRECATION")
                msgTextView.setTextAppearance(this, R.style.SnackMessageTextAppearance)
            }

            msgTextView.text = text
            msgTextView.gravity =  Gravity.CENTER
            bgColor?.also { bg-> it.setBackgroundColor(bg) }
            it.addView(msgTextView, 0, layoutParam)
        }
        if(anchor is BottomNavigationView || anchor.id == R.id.btn_mic){
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.apply {
                bottomMargin = anchor.height
                width=ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams = this
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.elevation = 0F
            }
        }
        if(isShow){
            container.show()
        }

        return@let container
    } ?: run {
        toast(text)
        null
    }
}

/**
 * The text goes inside a white font tag and is parsed by fromHtml, so any markup in the text is
 * parsed as well.
 */
private fun wrapAsWhite(text: String): CharSequence = "<font color=\"#FFFFFF\">$text</font>".fromHtml()

fun Activity.snackbarRaw(view: View?=null,text: String?=null,@StringRes resText:Int?=null, isShow:Boolean=true,
                          duration:Int=Snackbar.LENGTH_SHORT):Snackbar?{
    // Unlike the other variants, there is no attachment check, no alterView and no try/catch
    // around the search.
    val target = view ?: findViewById<View>(R.id.main_navigation)
        ?: findViewById<View>(R.id.tohome_main_navigation)
        ?: currentFocus
    var container:Snackbar? = target?.let {
        // resText takes priority over text; if both are null, container is null and nothing is
        // shown.
        resText?.let { res-> wrapAsWhite(getString(res)).let { text-> Snackbar.make(it, text, duration)}
    } ?: text?.let { txt-> wrapAsWhite(txt).let { text-> Snackbar.make(it, text, duration)}} }
    container?.view?.also {
        (target as? BottomNavigationView)?.also { nav->
           val layoutParams =(it.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT)).apply{
               this.bottomMargin = nav.height
           }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.elevation = 0F
            }
            it.layoutParams = layoutParams
        }
    }
    // Returns null when there is no target or no text; there is no toast fallback here.
    if(isShow) container?.show()
    return container
}
