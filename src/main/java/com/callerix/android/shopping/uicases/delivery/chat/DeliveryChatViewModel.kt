/*
 * Holds the order for the delivery chat screen. onInit reads the role from the arguments and
 * parses the JSON given at construction. It publishes the result through order, a BehaviorSubject
 * that replays the latest order to later subscribers.
 */
package com.callerix.android.shopping.uicases.delivery.chat

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.uicases.delivery.orders.getVioletActivityType

import io.reactivex.subjects.BehaviorSubject

class DeliveryChatViewModel(val orderJson: String, private val context: Context) : LifecycleRxPresenter() {
    val loading = BehaviorSubject.create<Boolean>()
    var order = BehaviorSubject.create<APIOrder>()
    var _order: APIOrder? = null

    var role: String? = null

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)

        role = arguments?.getVioletActivityType()

        // When parsing yields null, _order stays null and order emits nothing.
        _order = Gson().fromJson(orderJson, APIOrder::class.java)?.let{
            order.onNext(it)
            it
        }

    }

    fun doRefresh() {
        loading.onNext(false)
    }

}
