/*
 * Wraps the delivery service bundle in Rx calls for courier, collector and customer order flows,
 * plus wages, work shifts and order drafts. Every method only builds a request from its arguments
 * and hands it to one of the bundle's services (serviceAuth, serviceCached or serviceOffline).
 * Almost every result is passed through mapOutputData before it is returned. The two paged list
 * methods choose different services for the first page and for later pages. Role-aware methods
 * turn the role string into a path segment before calling the service.
 */
package com.callerix.android.shopping.interractors

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.toJsonArray
import com.callerix.android.shopping.interractors.base.cacheSafe
import com.callerix.android.shopping.interractors.base.getOnErrorCached
import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.models.api.APIWorkerWages
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryAddress
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderAddress
import com.callerix.android.shopping.models.v2.delivery.APIOrderDraftHeaderRequest
import com.callerix.android.shopping.models.v2.delivery.APIOrderDraftRequest
import com.callerix.android.shopping.models.v2.delivery.APIOrderInfo
import com.callerix.android.shopping.models.v2.delivery.APIOrderLineRequest
import com.callerix.android.shopping.models.v2.delivery.APIOrderPayInfoResponse
import com.callerix.android.shopping.models.v2.delivery.APIOrderRequestLine
import com.callerix.android.shopping.models.v2.delivery.APIOrderResponse
import com.callerix.android.shopping.models.v2.delivery.APIOrderTypeRequest
import com.callerix.android.shopping.models.v2.delivery.toJson
import com.callerix.android.shopping.network.services.DeliveryServiceBundle
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Holds no state of its own, so every returned Observable depends only on its arguments and on the
 * bundle.
 */
class DeliveryInteractor(private val bundle: DeliveryServiceBundle) {
    fun doRequestCourierOrders(
        page: Int,
        perPage: Int,
        isReset: Boolean
    ): Observable<APIListHolder> {
        // The three slots passed to cacheSafe depend on the page and the reset flag. For page 1
        // without reset, the offline slot and the cached slot with an offline fallback are filled.
        // For page 1 with reset, only the cached slot is filled. For page 2 or later, only the
        // authorized slot is filled. Every unused slot is null.
        return (cacheSafe(
            if (page == 1 && !isReset) bundle.serviceOffline.getCourierOrders(page, perPage) else null,
            if (page == 1) bundle.serviceCached.getCourierOrders(page, perPage).getOnErrorCached(
                bundle.serviceOffline.getCourierOrders(page, perPage)) else null,
            if (page != 1) bundle.serviceAuth.getCourierOrders(page, perPage) else null
        ) as Observable<Response<APIListHolder>>).mapOutputData()
    }

    fun doRequestCourierOrderInfo(orderId: Int): Observable<APIOrder> =
        bundle.serviceAuth.getCourierOrderInfo(orderId).mapOutputData()

    fun doRequestCourierSetState(
        orderId: Int,
        state: Int,
        comment: String?,
        lines: List<APIOrderRequestLine>?
    ): Observable<Unit> =
        bundle.serviceAuth.setCourierOrderState(orderId, JsonObject().apply {
        // The state is always sent, while comment and lines are added only when they are non-null,
        // so a null value leaves the key out of the JSON entirely. An empty lines list still sends
        // an empty "lines" array.
        addProperty("state", state)
        if (comment != null) addProperty("comment", comment)
        if (lines != null) add("lines", lines.map { it.toJson() }.toJsonArray())
    }).mapOutputData()

    fun openCourierWorkShift(storeId: Int): Observable<JsonObject> =
        bundle.serviceAuth.openCourierWorkShift(storeId).mapOutputData()

    fun closeCourierWorkShift(): Observable<JsonObject> =
        bundle.serviceAuth.closeCourierWorkShift().mapOutputData()

    fun getCourierWages() : Observable<APIWorkerWages> =
        bundle.serviceAuth.getCourierWages().mapOutputData()

    fun getCollectorWages() : Observable<APIWorkerWages> =
        bundle.serviceAuth.getCollectorWages().mapOutputData()

    /**
     * The same three-slot choice as doRequestCourierOrders, keyed by the mapped role segment.
     */
    fun doRequestOrders(page: Int, perPage: Int, role: String?, isReset: Boolean): Observable<APIListHolder> {
        // Only the exact string "collector" keeps the collector segment. Null, "courier" or any
        // other value becomes "basket".
        val roleStr = if (role == "collector") "collector" else "basket"
        return (cacheSafe(
                if (page == 1 && !isReset) bundle.serviceOffline.getOrders(roleStr, page, perPage) else null,
                if (page == 1) bundle.serviceCached.getOrders(roleStr, page, perPage).getOnErrorCached(
                        bundle.serviceOffline.getOrders(roleStr, page, perPage)) else null,
                if (page != 1) bundle.serviceAuth.getOrders(roleStr, page, perPage) else null
        ) as Observable<Response<APIListHolder>>).mapOutputData()
    }

    fun doRequestWages() : Observable<APIWorkerWages> =
            bundle.serviceAuth.getWages().mapOutputData()

    fun makeNewOrder(order: JsonObject) : Observable<APIOrderResponse> =
            bundle.serviceAuth.makeNewOrder(order)

    fun doReorder(orderId: Int, order: JsonObject) : Observable<APIOrderResponse> =
            bundle.serviceAuth.reorder(orderId, order).mapOutputData()

    fun doRepeatOrder(orderId: Int) : Observable<Unit> =
            bundle.serviceAuth.repeat(orderId).mapOutputData()

    fun doRequestOrderInfo(orderId: Int, role: String?): Observable<APIOrder> {
        // Same role mapping as doRequestOrders, so a null role requests the "basket" variant of
        // the order info.
        val roleStr = if (role == "collector") "collector" else "basket"
        return bundle.serviceAuth.doRequestOrderInfo(roleStr, orderId).mapOutputData()
    }

    fun doRequestSetState(
            orderId: Int,
            state: Int,
            lines: List<APIOrderRequestLine>?,
            role: String?
    ): Observable<Unit> {
        val roleStr = if (role == "collector") "collector" else "basket"
        // Unlike doRequestCourierSetState, this body carries no comment field, only the state and,
        // when non-null, the lines.
        return bundle.serviceAuth.setOrderState(roleStr, orderId, JsonObject().apply {
            addProperty("state", state)
            if (lines != null) add("lines", lines.map { it.toJson() }.toJsonArray())
        }).mapOutputData()
    }

    fun doRequestOrderPayInfo(orderId: Int): Observable<APIOrderPayInfoResponse> =
        bundle.serviceAuth.getOrderPayInfo(orderId).mapOutputData()

    fun sendOrderLinePhoto(orderId: Int, itemId: Int, data: ByteArray, quantity: Float): Observable<JsonObject> {
        // Starting from just(Unit) and building the bodies inside flatMap means the request bodies
        // are created, and the upload made, each time the result is subscribed to, not when this
        // method is called.
        return Observable.just(Unit )
        .flatMap {
            // The quantity is sent as plain text through Float.toString, so 2f goes out as "2.0"
            // and 1.5f as "1.5".
            val qtyBody = RequestBody.create(MediaType.parse("text/plain"), quantity.toString())
            val requestFile = RequestBody.create(MediaType.parse("image/jpg"), data)
            bundle.serviceAuth.sendOrderLinePhoto(orderId, itemId, qtyBody, requestFile)
        }.mapOutputData()
    }

    fun openWorkShift(storeId: Int, role: String?): Observable<JsonObject> = bundle.serviceAuth.openWorkShift(storeId).mapOutputData()

    fun closeWorkShift(role: String?): Observable<JsonObject> = bundle.serviceAuth.closeWorkShift().mapOutputData()

    fun draftCreate(storeId: Int, products: List<APIOrderLineRequest>, deliveryAddress: APIDeliveryAddress?)
            = bundle.serviceAuth.draftCreate(
        APIOrderDraftRequest(
            APIOrderDraftHeaderRequest(storeId, deliveryAddress?.let {
                // A non-null address is copied field by field into an order address inside an
                // APIOrderInfo with 0 and null for the other fields. A null address leaves the
                // header's order info null.
                APIOrderInfo(0, null, APIOrderAddress(it.address, it.flat, it.floor, it.porch, it.door_code, it.location), null)
            })
            , products))

    fun draftPatch(draft: APIOrderDraftRequest) = bundle.serviceAuth.draftPatch(draft).mapOutputData()
    fun createOrderFromDraft() = bundle.serviceAuth.createOrderFromDraft().mapOutputData()
    fun patchOrderType(orderId: Int, type: Int) = bundle.serviceAuth.patchOrderType(orderId, APIOrderTypeRequest(type)).mapOutputData()
}
