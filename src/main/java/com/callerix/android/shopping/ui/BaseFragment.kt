/*
 * Provides a base Fragment that inflates the layout given by layoutId, keeps its root in uiRoot
 * and runs the subclass hooks: onPreInit in onCreate and onInit in onViewCreated. It holds at most
 * one alert dialog and one progress dialog at a time, dismissing the old one before showing a new
 * one, and dismisses both in onStop. Animators registered with attach are cancelled and dropped in
 * onDestroyView, where registered lifecycle listeners are also told the view is going away. Status
 * bar and padding calls are passed on only when the host activity is a BasePreviewActivity and are
 * ignored otherwise.
 */
package com.callerix.android.shopping.ui

import android.animation.Animator
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment

import com.callerix.android.shopping.models.LazyString

/**
 * base fragment class for using with base platform
 */
abstract class BaseFragment : Fragment() {
    /**
     * Assigned in onCreateView; because it is lateinit, reading it before that point throws.
     */
    internal lateinit var uiRoot: View

    private var toast: Toast? = null

    /**
     * Text of the last toast that was shown; together with errTimeout it lets onShowMsg suppress
     * repeats.
     */
    private var lastMsg = ""
    var errTimeout = 0L

    private var alertDialog: AlertDialog? = null
    private var progressDialog: Dialog? = null

    /**
     * Animators registered through attach; cancelAnimations cancels the running ones and empties
     * the list.
     */
    private var listOfAnimation = mutableListOf<Animator>()

    interface OnFragmentViewLifecycleListener {
        fun onViewCreated()
        fun onViewDestroyed()
    }

    private val listeners = mutableListOf<OnFragmentViewLifecycleListener>()

    abstract fun layoutId(): Int

    /**
     * called from onCreate with the fragment arguments
     */
    open fun onPreInit(arguments: Bundle?, savedInstanceState: Bundle?) {}

    /**
     * called from onViewCreated with the fragment arguments, after the view lifecycle listeners
     */
    abstract fun onInit(arguments: Bundle?, savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreInit(arguments, savedInstanceState)
    }

    fun setTouchListener(listener: View.OnTouchListener?) {
        activity?.window?.decorView?.setOnTouchListener(listener)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutId(), container, false)
        uiRoot = view

        return view
    }

    /**
     * show message as a toast, skipping the same message repeated within 2 seconds
     */
    open fun onShowMsg(lazy: LazyString) {
        context?.let { context ->
            val message = lazy.toString(context)
            val now = System.currentTimeMillis()
            // The 2-second window counts from the last toast shown, not the last one skipped. For
            // the same text: shown at 1000 ms, skipped at 2500 (1500 < 2000), shown again at 3100
            // (2100 ms).
            if (message == lastMsg && now - (errTimeout) < 2000) return
            errTimeout = now
            lastMsg = message
            val t = Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT)
            t.show()
        }
    }

    fun setStatusBarColor(@ColorInt color: Int) {
        (activity as? BasePreviewActivity)?.setStatusBarColor(color)
    }

    fun setStatusBarColorRes(@ColorRes color: Int) {
        (activity as? BasePreviewActivity)?.setStatusBarColorRes(color)
    }

    fun setContentTopPadding(offsetTop: Int) {
        (activity as? BasePreviewActivity)?.setContentTopPadding(offsetTop)
    }

    fun setContentTopPaddingStatusbar() {
        (activity as? BasePreviewActivity)?.setContentTopPaddingStatusbar()
    }

    override fun onStop() {
        super.onStop()
        unlockWithDialog()
        alertDialog?.dismiss()
        alertDialog = null
    }

    /**
     * show alert dialog
     */
    fun showAlert(alert: VioletAlert, onDismiss: (() -> Unit)? = null) {
        if (!isAdded || activity?.isFinishing == true || isDetached) return

        // A different alert is dismissed first. If the same alert is already showing, the method
        // returns without creating a new one. With no stored dialog, dismissAlert does nothing.
        alertDialog?.let { dialog ->
            if (!dialog.isAlert(alert)) dismissAlert() else if (dialog.isShowing) return
        } ?: dismissAlert()

        context?.let { context ->
            context.createAlertDialog(alert, {
                onDismiss?.invoke()
                // The identity check stops a replaced dialog's callback from clearing the
                // reference to the newer dialog.
                if (alertDialog === it) alertDialog = null
            }).apply {
                this.show()
                alertDialog = this
            }
        }
    }

    fun dismissAlert() {
        // Leaves the alertDialog reference set; onStop is where it is nulled unconditionally.
        alertDialog?.let { if (it.isShowing) it.dismiss() }
    }

    fun lockWithDialog(cancelListener: DialogInterface.OnCancelListener? = null) {
        // Any progress dialog already open is dismissed first, so only one is stored at a time.
        progressDialog?.let { unlockWithDialog() }
        context?.let { context ->
            context.createProgressDialog(null, {
                /* onDismissListener */
                if (progressDialog === it) progressDialog = null
            }, cancelListener).apply {
                show()
                progressDialog = this
            }
        }
    }

    fun unlockWithDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * This is a member extension, so it can be called only where this fragment is in scope, such
     * as inside subclasses.
     */
    fun Animator.attach() {
        listOfAnimation.add(this)
    }

    private fun cancelAnimations() {
        listOfAnimation.filter { it.isRunning }.forEach { it.cancel() }
        listOfAnimation.clear()
    }

    /**
     * Animations are cancelled and listeners notified before super, while the view still exists.
     */
    override fun onDestroyView() {
        cancelAnimations()
        listeners.forEach { it.onViewDestroyed() }
        super.onDestroyView()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners run before onInit, so they are notified before subclass setup.
        listeners.forEach { it.onViewCreated() }
        onInit(arguments, savedInstanceState)

        activity?.intent?.let { onInitBottomMenu(it) }
    }

    fun setToast(toast: Toast) {
        // The previously set toast is cancelled, so only the newest one is kept.
        this.toast?.cancel()
        this.toast = toast
    }

    fun addFragmentListener(l: OnFragmentViewLifecycleListener) {
        listeners.add(l)
    }

    fun removeFragmentListener(l: OnFragmentViewLifecycleListener) {
        listeners.remove(l)
    }

    fun clearAllFragmentListeners() {
        listeners.clear()
    }
}
