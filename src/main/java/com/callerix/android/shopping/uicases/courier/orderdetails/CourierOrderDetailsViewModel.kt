/*
 * Keeps a courier's order as observable state. onInit parses it from JSON, and each onResume
 * reloads it by header id, publishing to order and toggling loading. doRequestSetState sends a new
 * state for that order, signalling loadingSync and then stateSetted on success. Failures from
 * either request go to error.
 */
package com.callerix.android.shopping.uicases.courier.orderdetails

import android.os.Bundle

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.uicases.courier.NeedLocationViewModel

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class CourierOrderDetailsViewModel(val orderJson: String, private val interactor: DeliveryInteractor): NeedLocationViewModel(){
    var _order: APIOrder? = null
    var order: BehaviorSubject<APIOrder> = BehaviorSubject.create()
    var distance: Double = 0.0
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val loadingSync: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val error: PublishSubject<Throwable> = PublishSubject.create()
    val stateSetted: PublishSubject<Int> = PublishSubject.create()

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
        // Gson returns null for an empty string, so an empty orderJson leaves _order null and both
        // requests then return early.
        val order = Gson().fromJson(orderJson, APIOrder::class.java)
        if(order != null) {
            this.order.onNext(order)
        }
        _order = order
    }

    override fun onResume() {
        super.onResume()

        doRefresh()
    }

    fun doRefresh(onCompleted: ((APIOrder) -> Unit)? = null) {
        // With no order or header id known, no request is made and loading is never set.
        val id_order = _order?.header?.id ?: return
        loading.onNext(true)
        interactor.doRequestCourierOrderInfo(id_order).bindRx(onError = {
            error.onNext(it)
            loading.onNext(false)
        }) {
            _order = it
            order.onNext(it)
            loading.onNext(false)
            // The callback runs only on success, after _order, order and loading are already
            // updated.
            onCompleted?.invoke(it)
        }
    }

    fun doRequestSetState(state: Int) {
        val id_order = _order?.header?.id ?: return
        loadingSync.onNext(true)
        interactor.doRequestCourierSetState(id_order, state, null, null).bindRx(onError = {
            loadingSync.onNext(false)
            error.onNext(it)
        }) {
            loadingSync.onNext(false)
            stateSetted.onNext(state)
        }
    }
}
