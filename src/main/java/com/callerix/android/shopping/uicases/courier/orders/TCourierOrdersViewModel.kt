/*
 * Courier order-list screen state: a paged list of orders, plus opening and closing of the courier
 * work shift. onResume and the paginator callback both go through getOrders, which sends results
 * to firstPage or nextPage. getOrders, openWorkShift and closeWorkShift all report progress on
 * loading and failures on error. The shift state is persisted in profileRepository and mirrored on
 * opened. Only the order request is kept in request, so only order loading is guarded against
 * running twice.
 */
package com.callerix.android.shopping.uicases.courier.orders

import android.os.Bundle

import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.interractors.base.isInProgress
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.models.api.APIPaginator
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.PaginatorViewModel
import com.callerix.android.shopping.uicases.delivery.orders.getVioletActivityType
import com.callerix.android.shopping.utils.Paginator
import com.callerix.android.shopping.utils.PaginatorListener

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class TCourierOrdersViewModel(
    var profileRepository: ProfileRepository,
    private val interactor: DeliveryInteractor,
    val collectorManager: DeliveryCollectorManager
) : LifecycleRxPresenter(), PaginatorViewModel {

    /**
     * The subscription of the latest order request, set through onSubscribed; isInProgress and
     * isRefreshingInProgress both read it.
     */
    private var request: Disposable? = null
    var role: String? = null

    val loading = BehaviorSubject.create<Boolean>()
    val opened = BehaviorSubject.create<Boolean>()
    val error = PublishSubject.create<Throwable>()
    /**
     * Receives the orders of page 1 only; later pages go to nextPage.
     */
    val firstPage = BehaviorSubject.create<List<APIDeliveryOrderShort>>()
    val nextPage = BehaviorSubject.create<List<APIDeliveryOrderShort>>()

    override var apiPaginator: APIPaginator? = null
    /**
     * Lazy because pCallback is declared below and is not yet initialised when the class is
     * constructed; it is only read on first access.
     */
    override val paginator: Paginator by lazy { Paginator(pCallback) }
    override val isRefreshingInProgress: Boolean get() = request.isInProgress

    val pCallback = object : PaginatorListener {
        override fun onRequestNextPage(page: Int) {
            getOrders(page)
        }
    }

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)

        role = arguments?.getVioletActivityType()

        // Seeds opened from the stored flag before any shift call is made.
        opened.onNext(profileRepository.roleCourierIsPushEnabled)
    }

    fun isInProgress(): Boolean = request.isInProgress

    override fun onResume() {
        getOrders()
    }

    // A running request is kept unless isReset is set, in which case it is dropped
    fun getOrders(
        page: Int = 1,
        isReset: Boolean = false
    ) {
        // If getOrders(1, isReset = true) comes while a page is loading, the old request is
        // disposed and a new one starts. Without isReset, that call would return here and be
        // dropped.
        if (isReset) {
            request.disposeSafe()
        } else if (request.isInProgress) {
            return
        }

        loading.onNext(true)

        // Page size is fixed at 18; isReset is also handed to the interactor.
        interactor.doRequestCourierOrders(page, 18, isReset).bindRx(
            onSubscribed = { request = it },
            onNext = {
                val ord = it.orders?.filterNotNull() ?: emptyList()
                if (page == 1) firstPage.onNext(ord)
                else nextPage.onNext(ord)
                loading.onNext(false)
                apiPaginator = it.paginator
            },
            onError = {
                error.onNext(it)
                loading.onNext(false)
            })
    }

    fun openWorkShift(storeId: Int) {
        loading.onNext(true)
        interactor.openCourierWorkShift(storeId).bindRx(
            onNext = {
                profileRepository.roleCourierIsPushEnabled = true
                opened.onNext(true)
                loading.onNext(false)
            },
            onError = {
                error.onNext(it)
                loading.onNext(false)
            })
    }

    fun closeWorkShift() {
        loading.onNext(true)
        interactor.closeCourierWorkShift().bindRx(
            onNext = {
                profileRepository.roleCourierIsPushEnabled = false
                opened.onNext(false)
                loading.onNext(false)
            },
            onError = {
                error.onNext(it)
                loading.onNext(false)
            })
    }
}
