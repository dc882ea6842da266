/*
 * Specializes ScanNGoBase for collecting a single delivery order. The order id set in startSession
 * keys both the per-order file name and the request filter, and both stay null while the id is -1.
 * startSession stores the id, starts the base session, passes barcodes of the ordered and
 * suggested products to tryPreheat, and seeds plan lines from the ordered items only.
 */
package com.callerix.android.shopping.managers

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.models.api.APIItemBarcode
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.models.v2.delivery.toAPIItemBarcodes

import io.reactivex.subjects.BehaviorSubject

class DeliveryCollectorManager(
    context: Context,
    frequentGoodsManager: FrequentGoodsManager,
    goodsInteractor: GoodsInteractor,
    gson: Gson
): ScanNGoBase(context, frequentGoodsManager, goodsInteractor, gson) {

    var orderId: Int = -1
    var _ordersNumber: Int = -1
    val ordersNumber: BehaviorSubject<Int> = BehaviorSubject.create()
    var _newOrdersCount: Int = -1
    val newOrdersCount: BehaviorSubject<Int> = BehaviorSubject.create()

    override val clearCountdownEnabled: Boolean
        get() = false

    /**
     * For example, orderId 42 gives "collector_42.json"; any negative id gives null.
     */
    override val fileName: String?
        get() = if (orderId < 0) null else "collector_$orderId.json"

    override val requestParam: String?
        get() = if (orderId < 0) null else "f[order]=$orderId"

    override fun onItemReceivedFromServer(item: APIItemExtended) {}

    fun startSession(
        orderId: Int,
        items: List<APIOrderProduct>,
        suggs: List<APIOrderProduct>
    ) {
        // Assigned first so that fileName and requestParam already use the new order when the base
        // session starts.
        this.orderId = orderId
        startSession()
        val preheatList = mutableListOf<APIItemBarcode>()
        items.forEach { preheatList.addAll(it.toAPIItemBarcodes()) }
        suggs.forEach { preheatList.addAll(it.toAPIItemBarcodes()) }
        tryPreheat(preheatList)

        // A non-empty plan is left as is, and suggestions never enter the plan.
        if (_plan.size == 0) setPlanLines(items)
    }

}
