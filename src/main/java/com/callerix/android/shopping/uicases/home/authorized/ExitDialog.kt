/*
 * Logout confirmation dialog: the no button only closes it, while the yes button notifies the
 * OnExitListener once and then closes it.
 */
package com.callerix.android.shopping.uicases.home.authorized

import android.os.Bundle
import android.view.View

import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.BaseDialogFragment

class ExitDialog : BaseDialogFragment() {

    interface OnExitListener {
        fun onLogoutClicked()
    }

    /**
     * When null, tapping yes only closes the dialog.
     */
    var exitListener: OnExitListener? = null

    private lateinit var uiYes: View
    private lateinit var uiNo: View

    override fun onInit(arguments: Bundle?, savedInstanceState: Bundle?) {
        uiYes = uiRoot.findViewById(R.id.btn_yes)
        uiNo = uiRoot.findViewById(R.id.btn_no)
        uiNo.setOnClickListener {
            // Allows dismissal even after the host's state was saved, avoiding an
            // IllegalStateException.
            dismissAllowingStateLoss()
        }
        uiYes.setOnClickListener {
            exitListener?.onLogoutClicked()
            // Cleared after the call, so a repeated tap before dismissal finishes cannot trigger
            // logout twice.
            exitListener = null
            dismissAllowingStateLoss()
        }
    }

    override fun layoutId() = R.layout.dialog_exit
}
