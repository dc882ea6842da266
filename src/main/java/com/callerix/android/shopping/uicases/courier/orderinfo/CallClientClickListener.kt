/*
 * Shows a confirmation dialog for calling the client; the answer goes to
 * CallPermissionResultHandler.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.view.View

import com.callerix.android.shopping.ui.createCallToPersonDialog

internal class CallClientClickListener(val activity: TCourierOrderInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Stored first because the result handler dials activity.callNumber, not the number handed
        // to the dialog.
        activity.callNumber = activity.clientPhoneNumber
        activity.createCallToPersonDialog(
            activity.clientPhoneNumber,
            activity.clientName,
            activity.clientImage,
            "Позвонить клиенту?",
            CallPermissionResultHandler(activity)
        ).show()
    }
}
