/*
 * Holds the state of one delivery order screen and turns user actions into interactor or payment
 * requests, publishing the results through Rx subjects. onInit parses orderJson into _order and
 * seeds the order subject. Every later action needs a header id in _order and does nothing without
 * one. Only order info requests replace _order and re-emit it; state, pay and repeat calls report
 * through their own subjects and leave the order as it was. loading covers refresh, reorder and
 * self-type calls, while loadingSync covers state, pay and repeat calls.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.pluralForm
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.managers.CartBoxListManager
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.PaymentManager
import com.callerix.android.shopping.managers.WebSocketManager
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderPayInfoResponse
import com.callerix.android.shopping.models.v2.delivery.APIOrderRequest
import com.callerix.android.shopping.models.v2.delivery.toJson
import com.callerix.android.shopping.uicases.delivery.orders.getVioletActivityType
import com.callerix.android.shopping.uicases.scanngo.ScanNGoPresenter

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class DeliveryOrderInfoViewModel(
        val orderJson: String,
        private val context: Context,
        private val interactor: DeliveryInteractor,
        var collectorManager: DeliveryCollectorManager,
        var paymentManager: PaymentManager,
        var webSocketManager: WebSocketManager,
        var cartBoxListManager: CartBoxListManager,
): ScanNGoPresenter() {
    var closeDialogShowed = false
    /**
     * Read from the arguments in onInit and passed to the order info and state requests; when it
     * is null or blank, onResume may also move the order to another state.
     */
    var role: String? = null
    /**
     * Latest order, kept for synchronous reads by the action methods, while order replays the same
     * value to subscribers that join later.
     */
    var _order: APIOrder? = null
    var order: BehaviorSubject<APIOrder> = BehaviorSubject.create()
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val loadingSync: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val error: PublishSubject<Throwable> = PublishSubject.create()
    val stateSetted: PublishSubject<Int> = PublishSubject.create()
    val orderPayInfo: PublishSubject<APIOrderPayInfoResponse> = PublishSubject.create()
    val orderRepeated: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * If parsing yields null, _order stays null and nothing is emitted, so every later action
     * method returns without a request.
     */
    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)

        role = arguments?.getVioletActivityType()

        _order = Gson().fromJson(orderJson, APIOrder::class.java)?.let { tempOrder ->
            order.onNext(tempOrder)

            tempOrder
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes on every resume, and the state check runs on the freshly loaded order, so it
        // sees the server's state rather than the one parsed in onInit.
        doRefresh {
            if (role.isNullOrBlank()) {
                it.state?.let { state ->
                    // Order in state 9 is moved to state 3
                    if (state == 9) {
                        doRequestSetState(3)
                    }
                }
            }
        }
    }

    /**
     * Sends the lines kept in cartBoxListManager as a new request for this order, and returns
     * before loading is raised when there are none. On success, loading stays true until the
     * refresh it starts clears it.
     */
    fun doReorder() {
        val lines = cartBoxListManager.reorderLines

        if (lines.isEmpty()) return

        _order?.header?.id?.let { orderID ->
            loading.onNext(true)

            APIOrderRequest(
                    comment = null,
                    lines = lines,
                    type = null,
            ).also { request ->
                interactor.doReorder(orderID, request.toJson()).bindRx(
                        onError = {
                            error.onNext(it)
                            loading.onNext(false)
                        },
                        onNext = {
                            doRefresh()
                        }
                )
            }
        }
    }

    /**
     * onCompleted runs only after a successful load, once _order and order hold the new value and
     * loading is cleared, so the callback sees the updated order.
     */
    fun doRefresh(onCompleted: ((APIOrder) -> Unit)? = null) {
        _order?.header?.id?.let { orderID ->
            loading.onNext(true)

            interactor.doRequestOrderInfo(orderID, role).bindRx(
                    onError = {
                        error.onNext(it)
                        loading.onNext(false)
                    },
                    onNext = {
                        // Substitution types 1 and 3 show no suggestions
                        if (it.header?.order_info?.extra?.substitute_type == 1) {
                            it.suggestions = listOf()
                        } else if (it.header?.order_info?.extra?.substitute_type == 3) {
                            it.suggestions = listOf()
                        }

                        _order = it
                        order.onNext(it)
                        loading.onNext(false)

                        onCompleted?.invoke(it)
                    },
            )
        }
    }

    /**
     * Emits the requested state on stateSetted once the call succeeds; _order and order keep their
     * old value until the next doRefresh.
     */
    fun doRequestSetState(state: Int) {
        _order?.header?.id?.let { orderID ->
            loadingSync.onNext(true)

            interactor.doRequestSetState(
                    orderId = orderID,
                    state = state,
                    lines = null,
                    role = role,
            ).bindRx(
                    onError = {
                        loadingSync.onNext(false)
                        error.onNext(it)
                    },
                    onNext = {
                        loadingSync.onNext(false)
                        stateSetted.onNext(state)
                    },
            )
        }
    }

    /**
     * Patches the order type to 1 and then calls onCompleted, without reloading the local order.
     */
    fun doRequestSetSelfType(onCompleted: (() -> Unit)? = null) {
        _order?.header?.id?.let { orderID ->
            loading.onNext(true)

            interactor.patchOrderType(
                    orderId = orderID,
                    type = 1,
            ).bindRx(
                    onError = {
                        error.onNext(it)
                        loading.onNext(false)
                    },
                    onNext = {
                        loading.onNext(false)
                        onCompleted?.invoke()
                    },
            )
        }
    }

    fun doRequestPay() {
        _order?.header?.id?.let { orderID ->
            loadingSync.onNext(true)

            // Products in state 0 are left out of the payment summary
            val products = _order?.products
                    ?.filter { it.state == null || it.state != 0 }
            val total = _order?.header?.total?.fact?.amount

            // Builds the title from the filtered count and, when present, the fact total; with no
            // products list, the count is 0.
            paymentManager.storeTitle = StringBuilder().apply {
                append("${products?.size ?: 0} ${pluralForm(products?.size ?: 0,
                        "товар",
                        "товара",
                        "товаров"
                )}")

                if (total != null) {
                    append(" - ${context.getPrice(total)}")
                }
            }
                    .toString()

            paymentManager.storeAddress = StringBuilder().apply {
                // A null weight or quantity counts as 0. For example, 0.5 × 2 plus 0.2 × 1 gives
                // 1.2, shown as 1.20. Sums under 0.1 go through quantityStyle instead, and a null
                // products list leaves the address empty.
                products?.sumOf { ((it.weight ?: 0f) * (it.quantity ?: 0f)).toDouble() }?.toFloat()
                        ?.let { weight ->
                            if (weight >= 0.1) {
                                append("Примерно ${"%.2f".format(weight)} кг")
                            } else {
                                append("Примерно ${weight.quantityStyle("кг")}")
                            }
                        }
            }
                    .toString()

            // The binding id and Google Pay token are cleared and the current order is attached
            // before the pay info request is issued.
            paymentManager.bindingId = null
            paymentManager.googlePayToken = null
            paymentManager.order = _order
            paymentManager.doRequestDeliveryOrderInfo(orderID).bindRx(
                    onError = {
                        loadingSync.onNext(false)
                        error.onNext(it)
                    },
                    onNext = {
                        loadingSync.onNext(false)
                        orderPayInfo.onNext(it)
                    }
            )
        }
    }

    /**
     * Unlike doReorder, this sends no lines and does not reload the order; success is signalled
     * only on orderRepeated.
     */
    fun repeatOrder() {
        _order?.header?.id?.let { orderID ->
            loadingSync.onNext(true)

            interactor.doRepeatOrder(orderID).bindRx(
                    onError = {
                        loadingSync.onNext(false)
                        error.onNext(it)
                    },
                    onNext = {
                        loadingSync.onNext(false)
                        orderRepeated.onNext(true)
                    }
            )
        }
    }
}
