package com.callerix.android.shopping.presenters

import android.content.Context
import androidx.fragment.app.Fragment
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.ui.BaseFragment
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.VioletAlert
import com.callerix.android.shopping.ui.toast

/**
 * Interface for any View that can show error messages and alerts
 */
interface MessagebleView {

    /**
     * Shows a generic alert
     */
    fun onShowAlert(alert: VioletAlert) {
        // Branches are tried in order and the first match wins, so the two base types get their
        // own alert before the plain Context and Fragment cases, which only toast the message. A
        // fragment with no context, or any other implementer, shows nothing.
        when(this) {
            // fragment
            is BaseFragment -> showAlert(alert)

            // preview activity
            is BasePreviewActivity -> showAlert(alert)

            // any other context
            is Context -> toast(alert.msg)

            // any other fragment
            is Fragment -> context?.let { it.toast(alert.msg) }
        }
    }

    /**
     * Shows unknown error message
     */
    fun onShowUnknownError(lazy: LazyString) {
        // Only these two types show the message; any other implementation silently drops it.
        when(this) {
            is BasePreviewActivity -> onShowMsg(lazy)
            is BaseFragment -> onShowMsg(lazy)
        }
    }

    /**
     * Show this when Forbidden or Unauthorized
     * @return always true
     */
    fun onUnAuthorized(): Boolean {
        // A fragment whose activity is not a BasePreviewActivity does nothing, yet true is still
        // returned.
        when(this) {
            is BasePreviewActivity -> {
                behaviorUnauthorized()
            }
            is Fragment -> {
                (activity as? BasePreviewActivity)?.apply {
                    behaviorUnauthorized()
                }
            }
        }
        return true
    }

    /**
     * Show a connection error
     * @param alert error to show
     */
    fun onShowLostConncetionMsg(alert: VioletAlert = VioletAlert.NO_CONNECTION_DEFAULT) {
        // As in onUnAuthorized, a fragment outside a BasePreviewActivity drops the alert.
        when(this) {
            is BasePreviewActivity -> behaviorLostInternetConnection(alert)
            is Fragment -> (activity as? BasePreviewActivity)?.apply {
                behaviorLostInternetConnection(alert)
            }
        }
    }
}
