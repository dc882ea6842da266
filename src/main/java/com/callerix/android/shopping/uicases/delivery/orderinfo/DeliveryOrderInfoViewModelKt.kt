/*
 * Builds the order info screen's view model from the activity's launch intent and Koin's root
 * scope. The order arrives as JSON text in extra_json, the key the chat button also uses when it
 * starts its own screen. The interactor and the four managers are each fetched from the root scope
 * before construction.
 */
@file:JvmName("DeliveryOrderInfoViewModelKt")

package com.callerix.android.shopping.uicases.delivery.orderinfo

import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.managers.CartBoxListManager
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.PaymentManager
import com.callerix.android.shopping.managers.WebSocketManager
import org.koin.android.ext.android.getKoin

fun DeliveryOrderInfoActivity.instanceDeliveryOrderInfoViewModel(): DeliveryOrderInfoViewModel {
    // A missing extra becomes an empty string, so the view model always receives non-null JSON
    // text.
    val orderJson = intent.getStringExtra("extra_json") ?: ""
    val deliveryInteractor = getKoin().rootScope.get<DeliveryInteractor>()
    val orderCollectorManager = getKoin().rootScope.get<DeliveryCollectorManager>()
    val paymentManager = getKoin().rootScope.get<PaymentManager>()
    val webSocketManager = getKoin().rootScope.get<WebSocketManager>()
    val boxListManager = getKoin().rootScope.get<CartBoxListManager>()

    return DeliveryOrderInfoViewModel(orderJson, this, deliveryInteractor, orderCollectorManager, paymentManager, webSocketManager, boxListManager)
}
