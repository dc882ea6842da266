/*
 * Presents a shopper's saved payment cards and runs the payment flow for the current scan-and-go
 * or order purchase. Each network call is bound through bindRx, locking the view while it runs and
 * unlocking it on both outcomes. Card requests, Google Pay and typed-in card payments all store
 * their result in payment, stamped with ts. confirmPayment then settles it using the uuid from
 * paymentManager. The card list, the redirect flag, the payment and its timestamp survive
 * recreation through onSaveInstance and onInit. Most actions return silently when paymentManager
 * has no products_uuid.
 */
package com.callerix.android.shopping.uicases.scanngo.cards

import android.content.Context
import android.os.Bundle

import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.interractors.ScanNGoInterractor
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.PaymentManager
import com.callerix.android.shopping.managers.ScanNGoManager
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoCard
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoPayment
import com.callerix.android.shopping.models.v2.scanngo.getScanNGoPayment
import com.callerix.android.shopping.models.v2.scanngo.putScanNGoPayment
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.presenters.ViewPresenter
import com.callerix.android.shopping.uicases.delivery.orders.getVioletActivityType

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.getKoin

class ScanNGoCardPresenter(
    override var view: ScanNGoCardView?,
    private val context: Context,
    val paymentManager: PaymentManager,
    val scanNGoManager: ScanNGoManager,
    val collectorManager: DeliveryCollectorManager,
    val scanNGoInterractor: ScanNGoInterractor,
    private val deliveryInteractor: DeliveryInteractor
) : LifecycleRxPresenter(), ViewPresenter<ScanNGoCardView> {
    private var request: Disposable? = null
    /**
     * Stays null until a fetch succeeds or a saved bundle supplies it; onInit fetches only while
     * it is still null.
     */
    var cards: List<ScanNGoCard>? = null
        private set
    /**
     * Expiry is checked on every read and clears the backing field, so a stale payment stays gone.
     * With ts = 0 any read yields null. Example: ts set at T and read at T + 900001 ms returns
     * null.
     */
    var payment: ScanNGoPayment? = null
        get() {
            // a payment session expires after 15 minutes
            if (System.currentTimeMillis() - ts > 900000) {
                field = null
            }
            return field
        }
        private set
    /**
     * Refreshed on every successful payment response and restored from "ext_ts", so a restored
     * payment keeps its original age rather than restarting the clock.
     */
    private var ts: Long = 0L
    /**
     * Only saved and restored here, under "ex_aredr".
     */
    var isAutoRedirectDone: Boolean = false
    /**
     * The value "order" switches the retry path in both payment requests and the confirmation
     * branch.
     */
    var type: String? = null

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
        type = arguments?.getVioletActivityType()
        // The containsKey check leaves cards null when the bundle lacks the list, which makes the
        // fetch below run.
        cards = (if (savedInstances?.containsKey("ex_cards") == true) savedInstances else null)?.let {
            it.getParcelableArrayList<ScanNGoCard>("ex_cards")
        }
        isAutoRedirectDone = savedInstances?.getBoolean("ex_aredr", false) ?: false

        // Reading payment here goes through the expiring getter; ts is still 0, so this is true on
        // first init. The saved timestamp is restored before the saved payment is assigned, so the
        // next read ages it correctly.
        if (payment == null) {
            ts = savedInstances?.getLong("ext_ts") ?: 0L
            savedInstances?.getScanNGoPayment()?.let {
                payment = it
            }
        }
        if (cards == null) fetch()
    }

    fun fetch() {
        request.disposeSafe()
        val uuid = paymentManager.run {
            products_uuid
        } ?: return
        view?.onRefreshing()
        // The refreshing indicator is ended on both success and error; a null result is shown as
        // an empty list.
        scanNGoInterractor.fetchCards(uuid).bindRx(
            onError = {
                view?.onRefreshFinished()
                onHandleError(it, view)
            },
            onNext = {
                cards = it
                view?.onCards(cards ?: emptyList())
                view?.onRefreshFinished()
            })
    }

    override fun onSaveInstance(bundle: Bundle): Bundle {
        cards?.let { bundle.putParcelableArrayList("ex_cards", ArrayList(it)) }
        bundle.putBoolean("ex_aredr", isAutoRedirectDone)
        payment?.let { bundle.putScanNGoPayment(it) }
        // Written even when payment is null or expired, so a later restore still has the
        // timestamp.
        bundle.putLong("ext_ts", ts)
        return super.onSaveInstance(bundle)
    }

    fun doRequestPayment(cardId: String? = null) {
        val uuid = paymentManager.run {
            products_uuid
        } ?: return
        view?.onLock()
        // A failed first attempt is retried once along one of two paths. For "order" the delivery
        // order info is re-requested and the same uuid reused. Otherwise a new UUID is generated
        // and the goods are re-synced before retrying, passing an empty uuid instead of the one
        // captured above.
        scanNGoInterractor.requestPayment(
            uuid,
            cardId,
            paymentManager.measured_weight,
            true
        )
            .onErrorResumeNext { _: Throwable ->
                if (type == "order") {
                    paymentManager.doRequestDeliveryOrderInfo().flatMap {
                        scanNGoInterractor.requestPayment(
                            uuid,
                            cardId,
                            paymentManager.measured_weight,
                            true
                        )
                    }
                } else {
                    paymentManager.generateUUID()
                    paymentManager.syncRecipeListWithResponse(
                        scanNGoManager.goods
                    ).flatMap {
                        scanNGoInterractor.requestPayment(
                            uuid = "",
                            cardId = cardId,
                            weight = paymentManager.measured_weight,
                            preauth = true
                        )
                    }
                }
            }
            .bindRx(
                onError = {
                    onHandleError(it, view)
                    view?.onUnlock()
                },
                onNext = {
                    view?.onUnlock()
                    ts = System.currentTimeMillis()
                    if (cardId == null) {
                        // Without a card id only orderId and formUrl are kept from the response,
                        // with fixed values for the remaining fields.
                        payment =
                            ScanNGoPayment(it.orderId, it.formUrl, "", "", true, "", "", "", "")
                    } else {
                        payment = it
                    }
                    paymentManager.receivedOrderId = it.orderId
                    paymentManager.bindingId = cardId
                    payment?.let {
                        view?.onOpenPayments(it)
                    }
                }
            )
    }


    /**
     * Follows the same retry scheme as doRequestPayment, sending the Google Pay token and optional
     * email instead of a card id.
     */
    fun doRequestPaymentGPay(token: String, email: String?) {
        val uuid = paymentManager.run {
            products_uuid
        } ?: return
        view?.onLock()
        scanNGoInterractor.requestPaymentExt(
            uuid,
            token,
            paymentManager.measured_weight,
            email,
            true
        )
            .onErrorResumeNext { _: Throwable ->
                if (type == "order") {
                    paymentManager.doRequestDeliveryOrderInfo().flatMap {
                        scanNGoInterractor.requestPaymentExt(
                            uuid,
                            token,
                            paymentManager.measured_weight,
                            email,
                            true
                        )
                    }
                } else {
                    paymentManager.generateUUID()
                    paymentManager.syncRecipeListWithResponse(
                        scanNGoManager.goods
                    ).flatMap {
                        scanNGoInterractor.requestPaymentExt(
                            uuid = "",
                            token = token,
                            weight = paymentManager.measured_weight,
                            email = email,
                            preauth = true
                        )
                    }
                }
            }
            .bindRx(
                onError = {
                    onHandleError(it, view)
                    view?.onUnlock()
                },
                onNext = {
                    view?.onUnlock()
                    ts = System.currentTimeMillis()
                    if (it.formUrl.isBlank()) {
                        // A blank formUrl gets the "googlepay_success" marker in its place, so the
                        // view still receives a payment to open.
                        payment = ScanNGoPayment(
                            it.orderId,
                            "googlepay_success",
                            "",
                            "",
                            null,
                            "",
                            "",
                            "",
                            ""
                        )
                    } else {
                        payment = it
                    }
                    paymentManager.run {
                        receivedOrderId = it.orderId
                    }
                    payment?.let {
                        view?.onOpenPayments(it)
                    }
                }
            )
    }

    /**
     * Pays the opened payment with a card typed in; the server binds the card, then the payment is
     * confirmed as for a bound card.
     */
    fun doNewCardPayment(opened: ScanNGoPayment, pan: String, expiry: String, cvc: String, name: String) {
        val uuid = paymentManager.run {
            products_uuid
        } ?: return
        view?.onLock()
        // Deferred, so a malformed expiry reaches onError instead of throwing here.
        Observable.defer {
            // Sends the typed card data together with the opened payment's orderId. On success the
            // new payment is stored with a fresh ts, so the confirmPayment call that follows reads
            // it without it expiring.
            scanNGoInterractor.newCardPayment(uuid, opened.orderId, pan, expiry, cvc, name, "", true)
        }.bindRx(
            onError = {
                view?.onUnlock()
                onHandleError(it, view)
            },
            onNext = {
                view?.onUnlock()
                ts = System.currentTimeMillis()
                payment = it
                confirmPayment()
            }
        )
    }

    fun confirmPayment() {
        val uuid = paymentManager.run {
            products_uuid
        } ?: return
        // An expired or missing payment ends here before the view is locked, so nothing needs
        // unlocking.
        val payment = payment ?: return
        view?.onLock()
        scanNGoInterractor.confirmPayment(
            uuid,
            payment
        ).bindRx(
            onError = {
                view?.onUnlock()
                onHandleError(it, view)
            },
            onNext = {
                if (type != "order") {
                    view?.onUnlock()
                    scanNGoManager.clear()
                    view?.onSuccessfullyConfirmed(
                        paymentManager.orderId,
                        paymentManager.order?.header?.order_info?.type
                    )
                    paymentManager.clear()
                } else {
                    view?.onUnlock()
                    // In the order flow the final success is reported from doRequestPayed's
                    // success callback. The presenter's view is passed as both the lockable and
                    // the message target.
                    paymentManager.doRequestPayed(
                        this@ScanNGoCardPresenter,
                        this@ScanNGoCardPresenter.view as LockableView?,
                        view as MessagebleView?,
                        success = {
                            view?.onSuccessfullyConfirmed(
                                paymentManager.orderId,
                                paymentManager.order?.header?.order_info?.type
                            )
                        }
                    )
                    // Runs as soon as doRequestPayed returns, without waiting for its success
                    // callback.
                    collectorManager.clear()
                }
            }
        )
    }

    fun doDelete(bindingId: String) {
        val uuid = paymentManager.run {
            products_uuid
        } ?: return
        view?.onLock()
        // The view stays locked through the delete and the card re-fetch that follows; it is
        // unlocked only once the refreshed list is shown or either call fails.
        scanNGoInterractor.deleteCard(bindingId, uuid)
            .bindRx(
                onError = {
                    onHandleError(it, view)
                    view?.onUnlock()
                },
                onNext = {
                    scanNGoInterractor.fetchCards(uuid)
                        .bindRx(
                            onError = {
                                onHandleError(it, view)
                                view?.onUnlock()
                            },
                            onNext = {
                                cards = it
                                view?.onCards(cards ?: emptyList())
                                view?.onUnlock()
                            }
                        )
                }
            )
    }
}

/**
 * Only the view comes from the activity. The context and every manager and interactor are resolved
 * from Koin by the constructor's parameter types, in declaration order.
 */
fun ScanNGoCardActivity.instanceScanNGoCardPresenter() = ScanNGoCardPresenter(
        this,
        getKoin().get(),
        getKoin().get(),
        getKoin().get(),
        getKoin().get(),
        getKoin().get(),
        getKoin().get())
