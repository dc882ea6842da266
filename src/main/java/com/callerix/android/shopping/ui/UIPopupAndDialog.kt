/*
 * Builds the app's custom `AlertDialog`s as `Context` extension functions. Each builder inflates
 * its own layout with no parent, fills in its views and creates the dialog through
 * `AlertDialog.Builder`. It then adds `FLAG_ALLOW_LOCK_WHILE_SCREEN_ON` to the window and wires
 * the buttons so they dismiss the dialog and, where given, call a callback. The dialog is returned
 * unshown, so the caller must call `show()`. For the dismiss listener, API 17 and later register
 * it on the builder; on older versions the button handlers call it by hand. `createAlertDialog`
 * stores its `VioletAlert` as a view tag, and `isAlert` reads that tag back to tell which preset a
 * dialog shows.
 */
package com.callerix.android.shopping.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.component.VioletImageView

/**
 * Returns true only when the view with `alert_dialog_id` exists and its tag is a `VioletAlert`
 * equal to `alert`. A missing view, a null tag or a tag of another type all give false. So this
 * only matches dialogs built by `createAlertDialog`.
 */
fun AlertDialog.isAlert(alert: VioletAlert): Boolean {
    val view = findViewById<View>(R.id.alert_dialog_id)
    return view?.tag?.let { tag ->
        (tag as? VioletAlert)?.let { it == alert }
    } ?: false

}

fun Context.createAlertDialog(
        alert: VioletAlert,
        listener: DialogInterface.OnDismissListener): AlertDialog {
    val inflater = LayoutInflater.from(this)
    val contentLayout = inflater.inflate(R.layout.dialog_alert, null, false)
    contentLayout.findViewById<ImageView?>(R.id.pic)?.let {
        it.setImageResource(alert.icon)
        // -1 is the default `tintColorRes` in `VioletAlert` and means no tint, so the icon keeps
        // its own colours.
        if (alert.tintColorRes != -1)
            it.setColorFilter(getColorCompat(alert.tintColorRes))
    }

    contentLayout.findViewById<TextView?>(R.id.title)?.let {
        it.setText(alert.msg)
    }
    // A `desc` of -1 means the preset has no description. With a description, the top weight
    // spacer is hidden. Without one, the title is switched to normal sans-serif and the spacer is
    // shown, which gives the lone title a different layout.
    if (alert.desc != -1) {
        contentLayout.findViewById<View?>(R.id.dialog_top_weight)?.apply { gone() }
    } else {
        contentLayout.findViewById<TextView?>(R.id.title)?.let {
            it.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
        contentLayout.findViewById<View?>(R.id.dialog_top_weight)?.apply { visible() }
    }

    contentLayout.findViewById<TextView?>(R.id.desc)?.let {
        if (alert.desc != -1) {
            it.setText(alert.desc)
            it.visible()
        } else {
            it.gone()
        }
    }

    val builder = AlertDialog.Builder(this)
    builder.setView(contentLayout)
    // `Builder.setOnDismissListener` exists only from API 17. Below that, the listener is reached
    // only through the action button's handler further down.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        builder.setOnDismissListener(listener)
    }
    // `isAlert` compares against this tag. The layout must contain `alert_dialog_id`, since this
    // lookup is not null-checked.
    contentLayout.findViewById<View>(R.id.alert_dialog_id).tag = alert


    val dialog: AlertDialog = builder.create()
    // Lets the device lock even while this window keeps the screen on.
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
    contentLayout.findViewById<TextView>(R.id.action)?.let {
        it.setText(alert.action)
        it.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button does not dismiss at once; dismissal is posted on the clicked view to
                // run 200 ms later.
                v?.postDelayed({
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Here the listener runs before `dismiss()`, while `createPushDialog`
                        // calls it after.
                        listener.onDismiss(dialog)
                    }
                    dialog.dismiss()
                }, 200L)
            }
        })
    }
    return dialog
}

/**
 * Shows a plain title and message with a fixed OK button, reusing the same dismiss-listener and
 * 200 ms delay pattern as `createAlertDialog`.
 */
fun Context.createPushDialog(
        title: String,
        message: String,
        listener: DialogInterface.OnDismissListener): AlertDialog {
    val inflater = LayoutInflater.from(this)
    val contentLayout = inflater.inflate(R.layout.dialog_push, null, false)

    contentLayout.findViewById<TextView?>(R.id.title)?.let { it.text = title }
    contentLayout.findViewById<TextView?>(R.id.message)?.let { it.text = message }

    val builder = AlertDialog.Builder(this)
    builder.setView(contentLayout)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        builder.setOnDismissListener(listener)
    }

    val dialog: AlertDialog = builder.create()
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
    contentLayout.findViewById<TextView>(R.id.action)?.let {
        it.setText(R.string.common_ok)
        it.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v?.postDelayed({
                    dialog.dismiss()
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        listener.onDismiss(dialog)
                    }
                }, 200L)
            }
        })
    }
    return dialog
}

/**
 * Builds a loading dialog that the back key and outside touches cannot cancel. With a null
 * `cancelListener`, the action view only shows `actionText` and gets no click handler. When
 * `cancelListener` is given, the content becomes a fixed-size square and its action button cancels
 * the dialog.
 */
fun Context.createProgressDialog(
        actionText: String?,
        listener: DialogInterface.OnDismissListener,
        cancelListener: DialogInterface.OnCancelListener?): AlertDialog {
    val inflater = LayoutInflater.from(this)
    val contentLayout = inflater.inflate(R.layout.dialog_loading, null, false)
    // `setCancelable(false)` is applied here on the builder and again on the created dialog below.
    val builder = AlertDialog.Builder(this).setView(contentLayout)
            .setOnCancelListener(cancelListener)
            .setCancelable(false)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        builder.setOnDismissListener(listener)
    }
    val dialog: AlertDialog = builder.create()
    // A transparent window background leaves only the layout's own rounded white shapes visible.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
    if (cancelListener == null) {
        // A null `actionText` hides the action view entirely; otherwise it shows the text but has
        // no click handler in this branch.
        if (actionText != null) {
            contentLayout.findViewById<TextView?>(R.id.action)?.let {
                it.text = actionText
            }
            contentLayout.findViewById<View?>(R.id.action)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            contentLayout.findViewById<View?>(R.id.action)?.let {
                it.visibility = View.GONE
            }
        }
        contentLayout.findViewById<ProgressBar?>(R.id.progress)?.apply {
            setBackgroundResource(R.drawable.shape_white_rounded_1_5x)
        }
    } else {
        // The root is resized to a `dialog_loading_min_size` square. Existing layout params are
        // reused to keep their type, and `FrameLayout.LayoutParams` are created only when the root
        // has none.
        val size = resources.getDimensionPixelSize(R.dimen.dialog_loading_min_size)
        contentLayout.findViewById<LinearLayout?>(R.id.root)?.let {
            var lp: ViewGroup.LayoutParams? = it.layoutParams
            if (lp != null) {
                lp.width = size
                lp.height = size
            } else {
                lp = FrameLayout.LayoutParams(size, size)
            }
            it.layoutParams = lp
            it.setBackgroundResource(R.drawable.shape_white_rounded_1_5x)
        }
        contentLayout.findViewById<View?>(R.id.action)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.postDelayed({
                        // `cancel()` calls the `OnCancelListener` and then dismisses, so on API 17
                        // and later the dismiss listener also fires. Before API 17 it is called by
                        // hand right after.
                        dialog.cancel()
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            listener.onDismiss(dialog)
                        }
                    }, 200L)
                }
            })
        }
    }
    return dialog
}

/**
 * Shows a person card with role, name, phone and an optional image. Only the call button invokes
 * `create`, always with true, after dismissing; the close button just dismisses. These views are
 * looked up without null checks, so the layout must contain them.
 */
fun Context.createCallToPersonDialog(
        phone: String,
        name: String,
        img: APIImage?,
        role: String,
        create: (call: Boolean) -> Unit
): AlertDialog {
    val inflate = LayoutInflater.from(this).inflate(R.layout.view_card_collerctor_client_deliveryman, null, false)
    val builder = AlertDialog.Builder(this)
            .setView(inflate)
    val dialog = builder.create()
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)

    inflate.findViewById<TextView>(R.id.title).setTextOrHide(role)
    // With a null `img`, no image is requested and the view keeps its layout default.
    img?.let {
        inflate.findViewById<VioletImageView>(R.id.personImageView)
                .requestAPIImage(it)
    }
    inflate.findViewById<TextView>(R.id.personName).setTextOrHide(name)
    inflate.findViewById<TextView>(R.id.personPhone).setTextOrHide(phone)
    inflate.findViewById<TextView?>(R.id.closeBtn)?.setOnClickListener { dialog.dismiss() }
    inflate.findViewById<TextView?>(R.id.callBtn)?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            create.invoke(true)
        }
    })
    return dialog
}

/**
 * Asks whether to repeat an order. OK dismisses and invokes `create(true)`; No only dismisses, so
 * `create` is never called with false.
 */
fun Context.createRepeatOrderDialog(create: (create: Boolean) -> Unit): AlertDialog {
    val inflate = LayoutInflater.from(this).inflate(R.layout.view_repeat_order, null, false)
    val builder = AlertDialog.Builder(this)
            .setView(inflate)
    val dialog = builder.create()
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)

    inflate.findViewById<TextView?>(R.id.okBtn)?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            create.invoke(true)
        }
    })
    inflate.findViewById<TextView?>(R.id.noBtn)?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    })
    return dialog
}

/**
 * Collects a code and a quantity in two fields. The `msg` resource becomes the code field's hint,
 * and the keyboard is kept visible with focus on that field. On create, the raw texts are passed
 * unchecked, so either may be empty; the quantity text arrives in the parameter named `size`.
 */
fun Context.createBarcodeManualDialog(@StringRes msg: Int, create: (code: String, size: String) -> Unit): AlertDialog {
    val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_barcode_last_4_input, null, false)
    val et = inflate.findViewById<EditText>(R.id.text)
    val etQty = inflate.findViewById<EditText>(R.id.quantity)
    et.hint = getString(msg)

    val builder = AlertDialog.Builder(this)
            .setView(inflate)
    val dialog = builder.create()
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
    dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    et.setFocusableInTouchMode(true)
    et.requestFocus()

    inflate.findViewById<TextView?>(R.id.cancel)?.setOnClickListener { dialog.dismiss() }
    inflate.findViewById<TextView?>(R.id.create)?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            val code = et.text.toString()
            val qty = etQty.text.toString()
            create.invoke(code, qty)
        }
    })
    return dialog
}

/**
 * Single-field version of `createBarcodeManualDialog`. Cancel only dismisses; create dismisses and
 * passes the field's raw, possibly empty, text to `create`.
 */
fun Context.createWeightDialog(create: (code: String) -> Unit): AlertDialog {
    val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_weight_input, null, false)
    val et = inflate.findViewById<EditText>(R.id.text)

    val builder = AlertDialog.Builder(this)
            .setView(inflate)
    val dialog = builder.create()
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
    dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    et.setFocusableInTouchMode(true)
    et.requestFocus()

    inflate.findViewById<TextView?>(R.id.cancel)?.setOnClickListener { dialog.dismiss() }
    inflate.findViewById<TextView?>(R.id.create)?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            val code = et.text.toString()
            create.invoke(code)
        }
    })
    return dialog
}
