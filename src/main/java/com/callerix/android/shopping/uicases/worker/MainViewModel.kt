/*
 * Supplies the loading, error and setup streams that MainActivity observes, and runs the account
 * setup call through AccountInteractor. It keeps the active subscription so that repeated calls
 * either restart it or are skipped.
 */
package com.callerix.android.shopping.uicases.worker

import android.os.Bundle
import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.interractors.base.isInProgress
import com.callerix.android.shopping.network.models.APISetup
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class MainViewModel(private val accountInteractor: AccountInteractor) : LifecycleRxPresenter() {
    /**
     * Setup results go to a PublishSubject, so only subscribers present at that moment receive
     * them.
     */
    val setup = PublishSubject.create<APISetup>()
    val loading = BehaviorSubject.create<Boolean>()
    val error = PublishSubject.create<Throwable>()
    /**
     * The subscription is captured in onSubscribed, which lets later calls check whether it is
     * still running or dispose it.
     */
    private var request: Disposable? = null

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        doRequest()
    }

    fun doRequest(isReset: Boolean = false) {
        // Without a reset, a call made while the request is still running returns early and emits
        // nothing.
        if (isReset) request.disposeSafe()
        else if (request.isInProgress) return
        // Both onError and onNext emit false, so the spinner always stops once the request ends.
        loading.onNext(true)
        accountInteractor.setUp()
            .bindRx(onError = {
                loading.onNext(false)
                error.onNext(it)
            }, onSubscribed = {
                request = it
            }, onNext = {
                loading.onNext(false)
                setup.onNext(it)
            })

    }


}
