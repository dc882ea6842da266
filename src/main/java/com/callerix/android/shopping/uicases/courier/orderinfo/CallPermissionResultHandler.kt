/*
 * Takes the call dialog's answer and, on approval, requests the dial permission when it is
 * missing, then dials the number stored on the activity.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import com.callerix.android.shopping.extensions.makeDial
import com.callerix.android.shopping.models.AppPermission

internal class CallPermissionResultHandler(private val activity: TCourierOrderInfoActivity) : (Boolean) -> Unit {
    override fun invoke(approve: Boolean) {
        // A false answer skips both the permission request and the dial.
        if (approve) {
            if (!AppPermission.DIAL.checkPermissionGranted(activity))
                AppPermission.DIAL.requestPermission(activity)
            activity.makeDial(activity.callNumber)
        }
    }

}
