/*
 * Fills the QR code screen intent with the order id and, when known, the order type, each
 * serialized as Gson JSON.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.content.Intent

import com.google.gson.Gson

internal class QRCodeIntentInitializer(private val activity: TCourierOrderInfoActivity) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        intent.putExtra("extra_order_id_json",
            Gson().toJson(activity.presenter._order?.header?.id))
        // A null order or header still yields an id extra holding JSON null, while a missing type
        // leaves the type extra out.
        activity.presenter._order?.header?.order_info?.type?.let {
            intent.putExtra("extra_order_type_json", Gson().toJson(it))
        }
        // Assigning flags replaces any flags set earlier instead of adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
    }
}
