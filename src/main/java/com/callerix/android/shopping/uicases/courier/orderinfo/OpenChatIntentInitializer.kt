/*
 * Puts the presenter's current order, serialized by Gson, into the chat intent under extra_json; a
 * null order becomes JSON null.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.content.Intent

import com.google.gson.Gson

internal class OpenChatIntentInitializer(private val activity: TCourierOrderInfoActivity) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("extra_json", Gson().toJson(activity.presenter._order))
    }
}
