/*
 * Click listener that offers a call to the order's client. It reads the client's picture, name and
 * phone from the presenter's order, stores the number on the activity, shows a confirmation dialog
 * and dials if the user confirms.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import android.view.View
import com.callerix.android.shopping.extensions.makeDial
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.ui.createCallToPersonDialog
import com.callerix.android.shopping.uicases.courier.orderinfo.TCourierOrderInfoActivity

class CallClientClickListener(private val activity: TCourierOrderInfoActivity) : View.OnClickListener{
    override fun onClick(view: View?) {
        var image: APIImage? = null
        var name: String = ""
        // If the order, header or client is null, the name stays empty and callNumber keeps
        // whatever value it already had.
        activity.presenter._order?.header?.client?.let {
            image = it.img
            // Missing parts become empty, so a client with only firstName "Ann" gives "Ann ".
            name = (it.firstName?:"") + " " + (it.lastName?:"")
            // For example countryCode "7" and phone "9001234567" give "+79001234567"; with both
            // missing the number is "+".
            activity.callNumber = "+" + (it.countryCode?:"") + (it.phone?:"")}
        activity.createCallToPersonDialog(
                activity.callNumber,
                name,
                image,
                "Позвонить клиенту?") {
            if(it){
                if (!AppPermission.DIAL.checkPermissionGranted(activity)) {
                    AppPermission.DIAL.requestPermission(activity)
                }
                activity.makeDial(activity.callNumber)
            }}.show()
    }
}
