/*
 * Provides a shared activity base: onCreate runs onPreCreateView, sets the layout from layoutId,
 * runs onInitBottomMenu and then onInit, so subclasses supply their layout and setup through
 * hooks. Between onStart and onStop two receivers are registered. One forwards push broadcasts to
 * pushReceived. The other asks the injected NavigationManager to navigate, which is also asked on
 * every onResume. The other members keep at most one alert, one auth dialog and one progress
 * dialog per activity, throttle repeated messages, adjust system UI flags, status bar and padding,
 * and route activity results to onGetPhoto or up a chain of finishing activities.
 */
package com.callerix.android.shopping.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.widget.Toast

import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.managers.NavigationManager
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.push.VioletMessagingService
import com.callerix.android.shopping.push.pushMessage
import com.callerix.android.shopping.push.pushTitle
import com.callerix.android.shopping.push.pushType
import com.callerix.android.shopping.uicases.home.BaseRootActivity
import com.callerix.android.shopping.utils.logDebug

import androidx.appcompat.app.AppCompatActivity

import org.koin.android.ext.android.inject

abstract class BaseActivity : AppCompatActivity()
{
    abstract fun layoutId(): Int
    abstract fun onInit(intent: Intent, savedInstanceState: Bundle?)

    open fun pushReceived(title: String, message: String, type: String)
    {
    }

    open fun onPreCreateView(savedInstanceState: Bundle?)
    {
    }

    open fun onGetPhoto(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
    open fun onHandleConnectionBehavior()
    {
    }

    open fun behaviorLostInternetConnection(alert: VioletAlert = VioletAlert.NO_CONNECTION_DEFAULT)
    {
    }

    open fun menuRes() = 0

    private val handler: Handler = Handler()

    /**
     * Injected through Koin on first use rather than at construction.
     */
    private val navigationManager: NavigationManager by inject()

    /**
     * Order matters: onPreCreateView runs before setContentView so it can act before any view
     * exists, and onInit runs last so subclasses can find their views.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        onPreCreateView(savedInstanceState)
        setContentView(layoutId())
        onInitBottomMenu(intent)
        onInit(intent, savedInstanceState)
    }

    fun setTouchListener(listener: View.OnTouchListener?)
    {
        val view = window?.decorView
        if (view != null)
        {
            view.setOnTouchListener(listener)
        }
    }

    /**
     * Receives "navigation_task_set" broadcasts and lets the navigation manager act while this
     * activity is started.
     */
    private val dynlinks = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {
            doNavigateIfNeeded()
        }
    }

    /**
     * Hands a "push_received" broadcast (sent for each incoming push) to pushReceived while this
     * activity is started.
     */
    private val pushes = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {
            // A missing title, message or type reaches pushReceived as an empty string, never as
            // null.
            intent?.let { pushReceived(it.pushTitle ?: "", it.pushMessage ?: "", it.pushType ?: "") }
        }
    }

    override fun onStart()
    {
        super.onStart()
        // Both receivers are unregistered in onStop, so broadcasts arrive only between start and
        // stop; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        registerReceiver(dynlinks, IntentFilter("navigation_task_set"), Context.RECEIVER_NOT_EXPORTED)
        registerReceiver(pushes, IntentFilter(VioletMessagingService.PUSH_RECEIVED), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onResume()
    {
        super.onResume()
        // Broadcasts sent while this activity was stopped are not received, so navigation is also
        // checked on each resume.
        navigationManager.doNavigateIfNeeded(this)
    }

    override fun onPause()
    {
        super.onPause()
    }

    override fun onStop()
    {
        super.onStop()
        unregisterReceiver(dynlinks)
        unregisterReceiver(pushes)
    }

    /**
     * Sets the given bits on top of the current visibility and writes back only if something
     * changed, e.g. current 0x4 with flags 0x2 becomes 0x6, while flags 0x4 causes no write.
     */
    fun addFlags(flags: Int, view: View = window.decorView)
    {
        val visibility = view.systemUiVisibility
        val newVisibility = visibility or flags
        if (newVisibility != visibility)
        {
            view.systemUiVisibility = newVisibility
        }
    }

    /**
     * Clears only the given bits because flags.inv() keeps every other bit, e.g. 0x6 with flags
     * 0x2 becomes 0x4; nothing is written when none of the bits were set.
     */
    fun clearFlags(flags: Int, view: View = window.decorView)
    {
        val visibility = view.systemUiVisibility
        val newVisibility = visibility and flags.inv()
        if (newVisibility != visibility)
        {
            view.systemUiVisibility = newVisibility
        }
    }

    /**
     * The toast kept by setToast, which cancels the previous one when it is replaced.
     */
    private var toast: Toast? = null

    /**
     * Time in milliseconds of the last message onShowMsg actually showed, read together with
     * lastMsg to drop repeats.
     */
    var errTimeout: Long = 0

    private var lastMsg: String = ""

    /**
     * Drops text equal to the last shown message within 2000 ms of it. For example, with "Error"
     * shown at t=10000, the same text at t=11500 is skipped, while at t=12000, or with different
     * text, it is shown and both fields are updated. A skipped repeat does not restart the window.
     */
    open fun onShowMsg(lazy: LazyString)
    {
        if (isFinishing || isDestroyed)
        {
            return
        }
        val msg = lazy.toString(this)
        val ts: Long = System.currentTimeMillis()
        if (msg == lastMsg && ts - errTimeout < 2000)
        {
            return
        }
        errTimeout = ts
        lastMsg = msg

        toast(msg)
    }

    /**
     * Only applies from API 23; on older versions the content padding stays unchanged.
     */
    open fun setContentTopPadding(offsetTop: Int)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            val vContent = findViewById<View>(android.R.id.content)
            vContent?.setPadding(0, offsetTop, 0, 0)
        }
    }

    /**
     * Same as setContentTopPadding, using the height from getStatusBarHeight.
     */
    open fun setContentTopPaddingStatusbar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            val vContent = findViewById<View>(android.R.id.content)
            vContent?.setPadding(0, getStatusBarHeight(), 0, 0)
        }
    }

    private var progressDialog: Dialog? = null

    private var internetConnectionDialog: Dialog? = null
    private var authDialog: AlertDialog? = null

    /**
     * Reuses one auth dialog. An existing one is simply shown again. Otherwise a new one is
     * created that cannot be cancelled, so only dismissal closes it, which calls
     * onHandleUnauthorized. While finishing, no dialog is shown and onHandleUnauthorized runs
     * directly.
     */
    open fun behaviorUnauthorized()
    {
        if (!isFinishing)
        {
            authDialog?.let {
                if (!(it.isShowing))
                {
                    it.show()
                }
                // Because let is inline, this returns from behaviorUnauthorized itself, so no
                // second dialog is created.
                return
            }

            authDialog = createAlertDialog(VioletAlert.NOT_AUTHORIZE_403, DialogInterface.OnDismissListener {
                onHandleUnauthorized()
            })
            authDialog!!.setCancelable(false)
            authDialog!!.setCanceledOnTouchOutside(false)
            authDialog!!.show()
        }
        else
        {
            onHandleUnauthorized()
        }
    }

    /**
     * Base handling only logs, and does nothing once the activity is finishing or destroyed.
     */
    open fun onHandleUnauthorized()
    {
        if (isFinishing || isDestroyed)
        {
            return
        }
        logDebug("BaseActivity::onHandleUnauthorized")
    }

    private var alertDialog: AlertDialog? = null

    /**
     * Keeps at most one alert: the same alert already showing is left as is; otherwise the current
     * one is dismissed and replaced, and onDismiss runs when the new dialog is dismissed.
     */
    fun showAlert(alert: VioletAlert, onDismiss: (() -> Unit)? = null)
    {
        if (isFinishing || isDestroyed)
        {
            return
        }
        if (alertDialog?.let { it.isAlert(alert) && it.isShowing } == true)
        {
            return
        }
        dismissAlert()
        // The identity check stops the dismissal of a replaced dialog from clearing the reference
        // to the newer one.
        alertDialog = createAlertDialog(alert, DialogInterface.OnDismissListener { d ->
            if (alertDialog === d) alertDialog = null
            onDismiss?.invoke()
        })
        alertDialog?.show()
    }

    /**
     * Does nothing once finishing or destroyed; alertDialog itself is cleared by the dismiss
     * listener set in showAlert.
     */
    fun dismissAlert()
    {
        if (isFinishing || isDestroyed)
        {
            return
        }
        val dialog = alertDialog
        if (dialog != null && dialog.isShowing)
        {
            dialog.dismiss()
        }
    }

    private var pushInfoDialog: AlertDialog? = null

    open fun displayMenuButton()
    {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    open fun setStatusBarColorRes(res: Int)
    {
        setStatusBarColor(getColorCompat(res))
    }

    /**
     * Status bar colour exists from API 21; the write is skipped when the colour is already set.
     */
    open fun setStatusBarColor(color: Int)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (window.statusBarColor != color)
            {
                window.statusBarColor = color
            }
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" and returns 0 when getIdentifier finds
     * no such resource.
     */
    fun getStatusBarHeight(): Int
    {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0)
        {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    open fun startActivityForResultGetPic()
    {
        // RC_PHOTO_GET must match the request code checked in onActivityResult.
        startActivityForResult(intentGetPhoto(), UIRequestCode.RC_PHOTO_GET)
    }

    /**
     * Photo results go to onGetPhoto; anything neither branch handles falls back to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        val handled = when
        {
            requestCode == UIRequestCode.RC_PHOTO_GET -> onGetPhoto(requestCode, resultCode, data)
            // Result RESULT_CLOSE_CHAIN is passed up: each non-root activity finishes with the same code and
            // extras until a BaseRootActivity receives it.
            resultCode == UIRequestCode.RESULT_CLOSE_CHAIN && (this is BaseRootActivity<*>) == false ->
            {
                // Copies every extra of the incoming result into this activity's result, so they
                // survive each step of the chain.
                finishWithResult(resultCode) {
                    if (data != null)
                    {
                        putExtras(data)
                    }
                }
                true
            }
            else -> false
        }
        if (handled == false)
        {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A non-zero menuRes inflates that menu and returns true; 0, the default, leaves the decision
     * to the superclass.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean
    {
        val menuRes = menuRes()
        if (menuRes != 0)
        {
            menuInflater.inflate(menuRes, menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Shows one shared progress dialog. If one already exists, it is shown again and the new
     * cancel listener is not applied. The dismiss listener clears progressDialog only while it
     * still refers to that dialog.
     */
    fun lockWithDialog(onCancelListener: DialogInterface.OnCancelListener? = null)
    {
        if (!isDestroyed && !isFinishing)
        {
            if (null != progressDialog)
            {
                progressDialog!!.show()
                return
            }
            progressDialog = createProgressDialog(null, DialogInterface.OnDismissListener { d ->
                if (progressDialog === d) progressDialog = null
            }, onCancelListener)

            progressDialog?.show()
        }
    }

    /**
     * Same as the overload above, but passes actionText to a newly created dialog; an existing
     * dialog keeps its text.
     */
    fun lockWithDialog(actionText: String? = null, onCancelListener: DialogInterface.OnCancelListener? = null)
    {
        if (!isDestroyed && !isFinishing)
        {
            if (null != progressDialog)
            {
                progressDialog!!.show()
                return
            }
            progressDialog = createProgressDialog(actionText, DialogInterface.OnDismissListener { d ->
                if (progressDialog === d) progressDialog = null
            }, onCancelListener)
            progressDialog?.show()
        }
    }

    fun unlockWithDialog()
    {
        // Once destroyed, progressDialog is left untouched.
        if (!isDestroyed)
        {
            progressDialog?.dismiss()
            // Cleared here as well as in the dismiss listener, so the next lockWithDialog creates
            // a new dialog.
            progressDialog = null
        }
    }

    /**
     * Cancels the previously kept toast before keeping the new one, so only one is tracked.
     */
    fun setToast(toast: Toast): Unit
    {
        this.toast?.cancel()
        this.toast = toast
    }

    /**
     * Runs block against a reader built from savedInstanceState and this activity's intent.
     */
    fun args(
        savedInstanceState: Bundle? = null,
        block: OnActivityArgumentsReader.() -> Unit)
    {
        OnActivityArgumentsReader(
            savedInstanceState,
            null,
            intent).withArguments(block)
    }

    private fun doNavigateIfNeeded()
    {
        navigationManager.doNavigateIfNeeded(this)
    }
}
