/*
 * Handles a delivery rating screen. onInit reads the order id from the arguments. doPostReview
 * then updates the stored active order, queues the rating, and asks the interactor to change the
 * order's state. Observers follow progress through loading and learn of failures through error.
 * doPostReview relies on orderId, so it should run only after onInit.
 */
package com.callerix.android.shopping.uicases.delivery.servicerate

import android.os.Bundle

import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.managers.MessageQueueManager
import com.callerix.android.shopping.network.models.APIActiveOrder
import com.callerix.android.shopping.network.models.MQPayload
import com.callerix.android.shopping.persistance.GoodsListRepository
import com.callerix.android.shopping.presenters.LifecycleRxPresenter

import io.reactivex.subjects.PublishSubject

class DeliveryServiceRateViewModel(
        private val interactor: DeliveryInteractor,
        private val repository: GoodsListRepository,
        private val messageQueueManager: MessageQueueManager
) : LifecycleRxPresenter() {
    /**
     * Stays 0 until onInit sets it, and also when the argument is absent.
     */
    private var orderId: Int = 0

    val loading = PublishSubject.create<Boolean>()
    val error = PublishSubject.create<Throwable>()

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
        // When arguments is null, or the key is missing, orderId becomes 0.
        orderId = arguments?.getInt("extra_delivery_service_rate_order_id") ?: 0
    }

    fun doPostReview(stars: Int, msg: String) {
        loading.onNext(true)
        // Keeps the stored order's id, which may be null, and sets the same state value sent to
        // doRequestSetState below.
        repository.saveActiveOrder(APIActiveOrder(repository.getActiveOrder()?.id, 7))

        // The save and this push both run before the request starts, so neither depends on whether
        // the request succeeds.
        messageQueueManager.pushOrderRate(MQPayload(orderId, stars, msg))
        interactor.doRequestSetState(orderId, 7, null, null)
                .let {
                    // loading is reset on either outcome; only failures also reach error.
                    it.bindRx(false,
                            onError = {
                                loading.onNext(false)
                                error.onNext(it)
                            },
                            onNext = {
                                loading.onNext(false)
                            })
                }
    }

}
