/*
 * A presenter that parses the order id and order type from JSON strings and publishes them to the
 * activity through BehaviorSubjects. A value of -1 means there is none, and then nothing is
 * emitted on that subject.
 */
package com.callerix.android.shopping.uicases.delivery.qrcode

import android.os.Bundle

import com.google.gson.Gson
import com.callerix.android.shopping.presenters.LifecycleRxPresenter

import io.reactivex.subjects.BehaviorSubject

class DeliveryQRCodeViewModel(
    private val orderIdJson: String,
    private val orderTypeJson: String?
) : LifecycleRxPresenter() {

    var _orderId = -1
    val orderId = BehaviorSubject.create<Int>()

    var _orderType = -1
    val orderType = BehaviorSubject.create<Int>()

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)

        // A null result from Gson becomes -1, so no id is published.
        _orderId = Gson().fromJson(orderIdJson, Int::class.java) ?: -1
        if (_orderId != -1) {
            orderId.onNext(_orderId)
        }
        // The type is parsed only when its extra was present. Otherwise _orderType stays -1 and
        // orderType never emits.
        if (orderTypeJson != null) {
            _orderType = Gson().fromJson(orderTypeJson, Int::class.java)
            if (_orderType != -1) {
                orderType.onNext(_orderType)
            }
        }
    }
}
