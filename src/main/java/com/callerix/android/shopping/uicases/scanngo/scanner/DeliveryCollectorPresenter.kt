/*
 * Drives an order-collection screen: scanned barcode text and deletions go to a shared
 * DeliveryCollectorManager, and its added, changed and removed streams are passed on to the view.
 * onInit reads the activity-type mode, tracks an open event and parses suggested products from
 * JSON. Totals are worked out on demand from the manager's goods list. confirm sends the lines
 * that have a barcode as state 3 and reports progress through the loading and confirmed subjects.
 * onStop ends the manager's session, and a top-level factory builds the presenter for the
 * activity.
 */
package com.callerix.android.shopping.uicases.scanngo.scanner

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.google.zxing.Result
import com.callerix.android.shopping.R
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.MessageQueueManager
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.models.v2.delivery.APIOrderRequestLine
import com.callerix.android.shopping.models.wrappers.BarcodeGoodsWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.network.models.MQPayload
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.ViewPresenter
import com.callerix.android.shopping.uicases.delivery.orders.getVioletActivityType

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.getKoin

class DeliveryCollectorPresenter(
        private val suggsJson: String,
        override var view: DeliveryCollectorView?,
        private val context: Context,
        val collectorManager: DeliveryCollectorManager,
        private val messageQueueManager: MessageQueueManager,
        private val interactor: DeliveryInteractor) : LifecycleRxPresenter(), ViewPresenter<DeliveryCollectorView> {

    /**
     * A getter, so every read goes back to the manager and reflects adds and deletes without a
     * local copy.
     */
    val goods get() = collectorManager.goods

    var mode: String? = null
    var suggestions = arrayOf<APIOrderProduct>()

    /**
     * A BehaviorSubject replays the latest flag to new subscribers; confirm sets it true at the
     * start and false on success or error.
     */
    val loading = BehaviorSubject.create<Boolean>()
    /**
     * A PublishSubject emits true only after the state request succeeds; subscribers that attach
     * later miss it.
     */
    val confirmed = PublishSubject.create<Boolean>()

    /**
     * Subscribed during construction, so manager events are forwarded from the start; the safe
     * calls drop events while no view is attached.
     */
    init {
        collectorManager.observeAdded.bindRx { view?.onItemAdded(it.first, it.second)}
        collectorManager.observeChanged.bindRx { view?.onItemChanged(it.first, it.second)}
        collectorManager.observeRemoved.bindRx { view?.onItemRemoved(it)}
    }

    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        mode = arguments?.getVioletActivityType()

        messageQueueManager.pushTrackEvent(MQPayload("order_open"))
        // Falls back to an empty array when Gson yields null.
        suggestions = Gson().fromJson(suggsJson, Array<APIOrderProduct>::class.java) ?: arrayOf()
        view?.onSetList(goods)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Ends the manager session before the base class stops.
        collectorManager.stopSession()
        super.onStop()
    }

    fun onDelete(goods: GoodsWrapper) {
        messageQueueManager.pushTrackEvent(MQPayload("order_del"))
        collectorManager.delete(goods)
    }

    fun onAddScannedProduct(result: Result) {

        messageQueueManager.pushTrackEvent(MQPayload("order_add"))
        collectorManager.add(result.text)
    }

    /**
     * Sums getPersonalPrice(true) only for BarcodeGoodsWrapper entries with a non-empty barcode;
     * mapNotNull drops the rest. Example: barcoded items priced 100 and 50 plus one unbarcoded
     * item give 150.
     */
    fun getPriceSummary() = goods.mapNotNull {
        (it as? BarcodeGoodsWrapper)?.run {
            if (barcode != "") getPersonalPrice(true) else null
        }
    }.sum()

    /**
     * Counts wrappers, not quantities: three barcoded entries with personalQuantity 2 each give 3.
     */
    fun getCollectedCount(): Int {
        return goods.mapNotNull {
            (it as? BarcodeGoodsWrapper)?.run {
                if (barcode != "") 1 else null
            }
        }.sum()
    }

    /**
     * Leaves out goods that are marked or cannot be bought; this uses getPersonalPrice's default
     * argument, while the raw variant passes false.
     */
    private fun getSummaryPrice() =
            goods.filterNot { it.isMarked || !it.isCanBuy() }.map {
                it.getPersonalPrice().toDouble()
            }.sum()

    private fun getSummaryPriceRaw() =
            goods.filterNot { it.isMarked || !it.isCanBuy() }.map {
                it.getPersonalPrice(false).toDouble()
            }.sum()

    private fun updatePrice() {
        view?.onUpdateSummaryPrice(goods.isNotEmpty(), getSummaryPrice(), getSummaryPriceRaw())
    }

    fun confirm() {
        val orderId = collectorManager.orderId
        // A negative orderId means there is no order, so it returns before loading is touched.
        if (orderId < 0) return
        loading.onNext(true)
        // Only wrappers with a barcode become request lines, and a ref_id of 0 is sent as null.
        val lines = collectorManager.goods.mapNotNull {
                (it as? BarcodeGoodsWrapper)?.run {
                    if (this.barcode != "") {
                        APIOrderRequestLine(
                            item_id = this.item.id,
                            quantity = this.personalQuantity,
                            ref_id = if (ref_id == 0) null else ref_id)
                    } else null
                }
            }
        // Sets state 3 with the source "collector"; on error it calls onHandleError and clears
        // loading; on success it emits confirmed before clearing loading.
        interactor.doRequestSetState(orderId, 3, lines, "collector").bindRx(onError = {
            onHandleError(it, view)
            loading.onNext(false)
        }) {
            confirmed.onNext(true)
            loading.onNext(false)
        }
    }

    fun sendOrderLinePhoto(img: ByteArray) {
        val orderId = collectorManager.orderId
        // The photo belongs to the last item id the manager recorded; the matching goods entry
        // supplies the quantity sent with it.
        val itemId = collectorManager._lastItemId
        val goods = collectorManager.goods.firstOrNull { it.apiItem()?.id == itemId }
        if (goods != null) {
            val count = goods.personalQuantity
            // Nothing is sent when no goods entry matches or the itemId is 0; a failed upload
            // shows the photo-not-loaded message.
            if (itemId != 0) interactor.sendOrderLinePhoto(orderId, itemId, img, count).bindRx(
                    onError = {
                        view?.onShowUnknownError(LazyString.wrap(R.string.msg_photo_notloaded))
                    }) {
                // On success it marks the item with a photo icon, then sends the whole list to the
                // view again.
                collectorManager.addPhotoIconMark(itemId)
                view?.onSetList(collectorManager.goods)
            }
        }
    }
}

/**
 * The activity itself serves as the view, a missing "extra_suggs_json" extra becomes an empty
 * string, and the other dependencies come from Koin's root scope.
 */
fun DeliveryCollectorActivity.instanceDeliveryCollectorPresenter(): DeliveryCollectorPresenter {
    return DeliveryCollectorPresenter(
        intent.getStringExtra("extra_suggs_json") ?: "",
        this,
        getKoin().rootScope.get<Context>(),
        getKoin().rootScope.get<DeliveryCollectorManager>(),
        getKoin().rootScope.get<MessageQueueManager>(),
        getKoin().rootScope.get<DeliveryInteractor>()
    )
}
