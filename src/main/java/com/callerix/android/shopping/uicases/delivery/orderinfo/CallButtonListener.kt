/*
 * Handles the call button on the delivery order screen: it picks whose phone number, name and
 * image to use from the presenter's role and stores that number in the activity's callNumber. It
 * then shows a confirmation dialog. A positive answer asks for the dial permission if it is not
 * granted yet and dials the stored number.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.view.View
import com.callerix.android.shopping.extensions.makeDial
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.ui.createCallToPersonDialog

class CallButtonListener(private val activity: DeliveryOrderInfoActivity): View.OnClickListener {
    override fun onClick(v: View) {
        // Without a role the collector is called; collectors and deliverymen call the client
        if (activity.presenter.role.isNullOrBlank()) {
            // The number is written to callNumber before the dialog opens because the dialog
            // callback dials callNumber, not the number passed to the dialog.
            activity.callNumber = activity.collectorPhoneNumber
            activity.createCallToPersonDialog(activity.collectorPhoneNumber, activity.collectorName,
                    activity.collectorImage, "Позвонить сборщику?") {
                // it is the dialog's answer, and only true leads to a dial.
                if (it) {
                    if (!AppPermission.DIAL.checkPermissionGranted(activity)) {
                        AppPermission.DIAL.requestPermission(activity)
                    }

                    activity.makeDial(activity.callNumber)
                }
            }.show()
        } else if (activity.presenter.role == "collector") {
            // Collectors get the client's contact and their own prompt. A role other than blank,
            // collector or deliveryman matches no branch, so the click does nothing.
            activity.callNumber = activity.clientPhoneNumber
            activity.createCallToPersonDialog(activity.clientPhoneNumber, activity.clientName,
                    activity.clientImage, "Позвонить заказчику?") {
                if (it) {
                    if (!AppPermission.DIAL.checkPermissionGranted(activity)) {
                        AppPermission.DIAL.requestPermission(activity)
                    }

                    activity.makeDial(activity.callNumber)
                }
            }.show()
        } else if (activity.presenter.role == "deliveryman") {
            // Deliverymen call the client as well, with the same prompt and the same dial path as
            // collectors.
            activity.callNumber = activity.clientPhoneNumber
            activity.callNumber = activity.clientPhoneNumber
            activity.createCallToPersonDialog(activity.clientPhoneNumber, activity.clientName,
                    activity.clientImage, "Позвонить заказчику?") {
                if (it) {
                    if (!AppPermission.DIAL.checkPermissionGranted(activity)) {
                        AppPermission.DIAL.requestPermission(activity)
                    }

                    activity.makeDial(activity.callNumber)
                }
            }.show()
        }
    }
}
