/*
 * Holds the order id for the quiz screen and posts the courier's review as a state change through
 * DeliveryInteractor. Progress and failures reach the activity through two PublishSubjects, which
 * deliver only to subscribers present when a value is emitted.
 */
package com.callerix.android.shopping.uicases.courier.quiz

import android.os.Bundle
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import io.reactivex.subjects.PublishSubject

class CourierQuizViewModel(private val interactor: DeliveryInteractor) : LifecycleRxPresenter() {
    val loading = PublishSubject.create<Boolean>()

    val error = PublishSubject.create<Throwable>()

    private var orderId = 0

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
        // A null Bundle gives 0 through the elvis, and a Bundle without the key also yields
        // getInt's default of 0.
        orderId = arguments?.getInt(CourierQuizActivity.EXTRA_ORDER_ID) ?: 0
    }

    /**
     * Emits true before the request and false on either outcome; on error, false comes first, then
     * the throwable.
     */
    fun doPostReview(msg: String) {
        loading.onNext(true)
        // the review text is sent along with courier state 7
        interactor.doRequestCourierSetState(orderId, 7, msg, null)
            .bindRx(
                onNext = {
                    loading.onNext(false)
                },
                onError = {
                    loading.onNext(false)
                    error.onNext(it)
                }
            )
    }

}
