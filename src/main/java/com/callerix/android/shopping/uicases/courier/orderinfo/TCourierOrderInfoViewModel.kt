/*
 * Keeps a courier order, first parsed from JSON and then refreshed from the interactor, and
 * publishes it through Rx subjects for a screen to observe. onInit parses orderJson into _order
 * and emits it on order. Each onResume calls doRefresh, which fetches the order again by its
 * header id and emits either the new order or an error. doRequestSetState sends a state change and
 * reports progress on loadingSync. Both requests return silently when no order or header id is
 * loaded.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.managers.CartBoxListManager
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.PaymentManager
import com.callerix.android.shopping.managers.WebSocketManager
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.uicases.scanngo.ScanNGoPresenter

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class TCourierOrderInfoViewModel(
    val orderJson: String, private val context: Context,
    private val interactor: DeliveryInteractor, var collectorManager: DeliveryCollectorManager,
    var paymentManager: PaymentManager,
    var webSocketManager: WebSocketManager, var cartBoxListManager: CartBoxListManager
) : ScanNGoPresenter() {

    /**
     * Latest order, whose header id both requests read; order republishes the same value to
     * observers.
     */
    var _order: APIOrder? = null
    var order = BehaviorSubject.create<APIOrder>()
    var closeDialogShowed = false
    val loading = BehaviorSubject.create<Boolean>()
    val loadingSync = BehaviorSubject.create<Boolean>()
    val error = PublishSubject.create<Throwable>()
    val stateSetted = PublishSubject.create<Int>()

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)

        // If parsing yields null, nothing is emitted and _order stays null, so later refreshes and
        // state requests return at once.
        val order = Gson().fromJson(orderJson, APIOrder::class.java)
        if (order != null) {
            this.order.onNext(order)
        }

        this._order = order
    }

    override fun onResume() {
        super.onResume()

        doRefresh()
    }

    fun doRefresh(onCompleted: ((APIOrder) -> Unit)? = null) {
        val _order = _order ?: return
        val orderId = _order.header?.id ?: return

        loading.onNext(true)
        // On failure the error is emitted before loading is cleared; on success loading is cleared
        // before onCompleted runs, so the callback sees loading as false.
        interactor.doRequestCourierOrderInfo(orderId).bindRx(false, {
            error.onNext(it)
            loading.onNext(false)
        }, onNext = {
            // Suggestions are dropped for substitute types 1 and 3
            if ( it.header?.order_info?.extra?.substitute_type == 1 ) {
                it.suggestions = emptyList()
            }else if ( it.header?.order_info?.extra?.substitute_type == 3 ) {
                it.suggestions = emptyList()
            }

            this._order = it
            this.order.onNext(it)
            loading.onNext(false)

            onCompleted?.invoke(it)
        })
    }

    /**
     * Sends the state and optional comment for the loaded order; stateSetted echoes the requested
     * state, not a value read from the response.
     */
    fun doRequestSetState(state: Int, comment: String? = null) {
        val _order = _order ?: return
        val orderId = _order.header?.id ?: return

        loadingSync.onNext(true)
        interactor.doRequestCourierSetState(orderId, state, comment, null).bindRx(false, {
            loadingSync.onNext(false)
            error.onNext(it)
        }, onNext = {
            loadingSync.onNext(false)
            stateSetted.onNext(state)
        })
    }

}
