/*
 * Loads delivery orders page by page for a role taken from the launch arguments, and opens or
 * closes work shifts and closes orders through the interactor. The screen gets results through Rx
 * subjects: every call sets loading to true and back to false on success or error, and page 1 goes
 * to firstPage while later pages go to nextPage. The Paginator asks for more pages through
 * pCallback. For the collector role, each load also updates the shared collector manager.
 */
package com.callerix.android.shopping.uicases.delivery.orders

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
import com.callerix.android.shopping.utils.Paginator
import com.callerix.android.shopping.utils.PaginatorListener

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class DeliveryOrdersViewModel(
	var profileRepository: ProfileRepository,
	private val interactor: DeliveryInteractor,
	val collectorManager: DeliveryCollectorManager
) : LifecycleRxPresenter(), PaginatorViewModel {
	/**
	 * Lazy, so the Paginator is built on first use, after pCallback has been set during
	 * construction.
	 */
	override val paginator: Paginator by lazy { Paginator(pCallback) }

	var role: String? = null

	val loading = BehaviorSubject.create<Boolean>()
	val opened = BehaviorSubject.create<Boolean>()
	val error = PublishSubject.create<Throwable>()
	val orderIdClosed = PublishSubject.create<Int>()
	val firstPage = BehaviorSubject.create<List<APIDeliveryOrderShort>>()
	val nextPage = BehaviorSubject.create<List<APIDeliveryOrderShort>>()
	override var apiPaginator: APIPaginator? = null

	val pCallback = object : PaginatorListener {
		override fun onRequestNextPage(page: Int) {
			getOrders(page)
		}
	}

	override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
		super.onInit(arguments, savedInstances)
		// Role stays null without arguments and is passed unchanged to the interactor calls.
		role = arguments?.getVioletActivityType()
		// Seeds the stored shift state so the screen can show it before any shift call.
		opened.onNext(profileRepository.roleCollectorIsPushEnabled)
	}

	private var request: Disposable? = null

    override val isRefreshingInProgress: Boolean get() = isInProgress()
    /**
     * True while the last subscribed request is still running.
     */
    fun isInProgress(): Boolean = request.isInProgress

    override fun onResume() {
		getOrders()
	}

	fun getOrders(page: Int = 1, isReset: Boolean = false) {
		// A reset cancels the running request and always starts anew; otherwise a call made during
		// a request is dropped, so resume and paging don't overlap.
		if (isReset) {
			request.disposeSafe()
		} else if (isInProgress()) return
		loading.onNext(true)
		// Pages hold 18 orders.
		interactor.doRequestOrders(page, 18, role, isReset)
			.bindRx(
				onError = { error.onNext(it); loading.onNext(false) },
				onSubscribed = { request = it }
			) { it ->
				val list = it.orders?.filterNotNull() ?: emptyList()
				if (page == 1) {
					firstPage.onNext(list)
					if (role == "collector") {
						// a collector has new orders when any order on the first page is in state 0
						list.firstOrNull { it.state == 0 }?.run {
							// Both the cached field and the subject are set so readers and
							// observers agree.
							collectorManager._newOrdersCount = 1
							collectorManager.newOrdersCount.onNext(1)
						} ?: kotlin.run {
							collectorManager._newOrdersCount = 0
							collectorManager.newOrdersCount.onNext(0)
						}
					}
				} else nextPage.onNext(list)
				loading.onNext(false)
				apiPaginator = it.paginator
				if (role == "collector") {
					// Stays -1 when the response has no paginator.
					collectorManager._ordersNumber = it.paginator?.total ?: -1
				}
			}
	}

	fun openWorkShift(storeId: Int) {
		loading.onNext(true)
		interactor.openWorkShift(storeId, role)
			.bindRx(
				onError = { error.onNext(it); loading.onNext(false) }
			) { obj ->
				profileRepository.roleCollectorIsPushEnabled = true
				opened.onNext(true)
				loading.onNext(false)
			}
	}

	fun closeWorkShift() {
		loading.onNext(true)
		interactor.closeWorkShift(role)
			.bindRx(
				onError = { error.onNext(it); loading.onNext(false) }
			) { obj ->
				profileRepository.roleCollectorIsPushEnabled = false
				opened.onNext(false)
				loading.onNext(false)
			}
	}

	fun doCloseOrder(orderId: Int) {
		loading.onNext(true)
        // Sets state 10 with role "collector" whatever role this screen has.
        interactor.doRequestSetState(orderId, 10, null, "collector").bindRx(
                onError = { error.onNext(it); loading.onNext(false) }
        ) {
            orderIdClosed.onNext(orderId)
            loading.onNext(false)
        }
	}
}
