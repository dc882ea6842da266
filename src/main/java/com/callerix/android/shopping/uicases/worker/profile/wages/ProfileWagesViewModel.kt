/*
 * Loads the current worker's wages and publishes them on Rx subjects that ProfileWagesActivity
 * observes. doRefresh runs once from onInit. It picks the collector or courier request from
 * ProfileRepository and wraps it with loadingSync true and then false. A result goes to order, and
 * a failure goes to error. instanceProfileWagesViewModel resolves both dependencies from Koin.
 */
package com.callerix.android.shopping.uicases.worker.profile.wages

import android.os.Bundle
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.models.api.APIWorkerWages
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.getKoin

class ProfileWagesViewModel(
    private val interactor: DeliveryInteractor,
    private val profileRepository: ProfileRepository
) : LifecycleRxPresenter() {

    /**
     * Keeps the last loaded wages. It is written only in the success callback.
     */
    var _order: APIWorkerWages? = null
    var order = BehaviorSubject.create<APIWorkerWages>()
    val error = PublishSubject.create<Throwable>()
    val loading = BehaviorSubject.create<Boolean>()
    val loadingSync = BehaviorSubject.create<Boolean>()

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
        doRefresh()
    }

    fun doRefresh() {
        // With no collector and no courier, no request is made and loadingSync never emits, so the
        // activity keeps its dashes.
        if (profileRepository.collector == null && profileRepository.courier == null) return

        loadingSync.onNext(true)
        // When both profiles are set, the collector takes precedence.
        val flow = if (profileRepository.collector != null) {
            interactor.getCollectorWages()
        } else {
            interactor.getCourierWages()
        }
        // Both callbacks emit false on loadingSync, so the dialog locked by the true above is
        // released on success and on failure.
        flow.bindRx(onError = {
            error.onNext(it)
            loadingSync.onNext(false)
        }) {
            _order = it
            order.onNext(it)
            loadingSync.onNext(false)
        }
    }

}

fun ProfileWagesActivity.instanceProfileWagesViewModel(): ProfileWagesViewModel {
    return ProfileWagesViewModel(
        interactor = getKoin().get<DeliveryInteractor>(),
        profileRepository = getKoin().get<ProfileRepository>()
    )
}
