/*
 * Retrofit interface for delivery orders. Most calls return Observable<Response<T>>, so a non-2xx
 * status still reaches onNext as a response with an error code, and only a network failure reaches
 * onError. Paged lists send p[page] and p[per_page]. Collector and courier shifts are opened with
 * a form POST and closed with a DELETE on the same path. The basket draft calls carry no id in the
 * path, so the server decides which draft they act on.
 */
package com.callerix.android.shopping.network.services

import com.google.gson.JsonObject
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.models.api.APIWorkerWages
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderDraftCreated
import com.callerix.android.shopping.models.v2.delivery.APIOrderDraftRequest
import com.callerix.android.shopping.models.v2.delivery.APIOrderPayInfoResponse
import com.callerix.android.shopping.models.v2.delivery.APIOrderResponse
import com.callerix.android.shopping.models.v2.delivery.APIOrderTypeRequest
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Delivery orders. {role} is "collector" for the collector screens and "basket" for the client's
 * own orders; the courier has paths of its own.
 */
interface DeliveryService {

    /**
     * The page numbers go into bracketed query keys; for example, role "collector", page 2 and
     * perPage 20 request api/delivery/collector/orders/ with p[page]=2 and p[per_page]=20.
     */
    @GET("api/delivery/{role}/orders/")
    fun getOrders(
        @Path("role") role: String,
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    /**
     * Takes the same role values as getOrders; for example, "basket" and 15 give
     * api/delivery/basket/orders/15/.
     */
    @GET("api/delivery/{role}/orders/{order_id}/")
    fun doRequestOrderInfo(
        @Path("role") role: String,
        @Path("order_id") orderId: Int
    ): Observable<Response<APIOrder>>

    /**
     * The body is {"state": N} with optional "lines".
     */
    @POST("api/delivery/{role}/orders/{order_id}/state/")
    fun setOrderState(
        @Path("role") role: String,
        @Path("order_id") orderId: Int,
        @Body body: JsonObject
    ): Observable<Response<Unit>>

    /**
     * The request is form-encoded, so store 7 sends the body store_id=7; closeWorkShift ends the
     * shift with a DELETE on the same path and no body.
     */
    @FormUrlEncoded
    @POST("api/delivery/collector/shift/")
    fun openWorkShift(@Field("store_id") storeId: Int): Observable<Response<JsonObject>>

    @DELETE("api/delivery/collector/shift/")
    fun closeWorkShift(): Observable<Response<JsonObject>>

    /**
     * The part name embeds a quoted filename, so the Content-Disposition header carries
     * filename="photo.jpg".
     */
    @Multipart
    @POST("api/delivery/collector/orders/{order_id}/items/{item_id}/photo/")
    fun sendOrderLinePhoto(
        @Path("order_id") orderId: Int,
        @Path("item_id") itemId: Int,
        @Part("quantity") quantity: RequestBody,
        @Part("img\"; filename=\"photo.jpg\" ") img: RequestBody
    ): Observable<Response<JsonObject>>

    /**
     * Courier counterpart of getOrders: the role is fixed in the path, and the paging keys are the
     * same.
     */
    @GET("api/delivery/courier/orders/")
    fun getCourierOrders(
        @Query(value = "p[page]") page: Int, @Query(value = "p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>

    @GET("api/delivery/courier/orders/{order_id}/")
    fun getCourierOrderInfo(@Path("order_id") orderId: Int): Observable<Response<APIOrder>>

    /**
     * The body is {"state": N} with optional "comment" and "lines".
     */
    @POST("api/delivery/courier/orders/{order_id}/state/")
    fun setCourierOrderState(
        @Path("order_id") orderId: Int,
        @Body body: JsonObject
    ): Observable<Response<Unit>>

    /**
     * Works like openWorkShift, but on the courier path; closeCourierWorkShift is its DELETE pair.
     */
    @FormUrlEncoded
    @POST("api/delivery/courier/shift/")
    fun openCourierWorkShift(@Field("store_id") storeId: Int): Observable<Response<JsonObject>>

    @DELETE("api/delivery/courier/shift/")
    fun closeCourierWorkShift(): Observable<Response<JsonObject>>

    /**
     * The three wage calls (collector, courier, and the one without a role) all parse into
     * APIWorkerWages.
     */
    @GET("api/delivery/collector/wages/")
    fun getCollectorWages(): Observable<Response<APIWorkerWages>>

    @GET("api/delivery/courier/wages/")
    fun getCourierWages(): Observable<Response<APIWorkerWages>>

    @GET("api/delivery/wages/")
    fun getWages(): Observable<Response<APIWorkerWages>>

    @GET("api/delivery/basket/orders/{order_id}/pay/")
    fun getOrderPayInfo(@Path("order_id") orderId: Int): Observable<Response<APIOrderPayInfoResponse>>

    /**
     * Unlike repeat, which sends no body and reads no content, reorder posts a JSON object and
     * gets back an order response.
     */
    @POST("api/delivery/basket/orders/{order_id}/reorder/")
    fun reorder(
        @Path("order_id") orderId: Int,
        @Body order: JsonObject
    ): Observable<Response<APIOrderResponse>>

    @POST("api/delivery/basket/orders/{order_id}/repeat/")
    fun repeat(@Path("order_id") orderId: Int): Observable<Response<Unit>>

    /**
     * Unlike the other calls, the body comes without the Response wrapper.
     */
    @POST("api/delivery/basket/orders/")
    fun makeNewOrder(@Body order: JsonObject): Observable<APIOrderResponse>

    /**
     * Creates the draft; draftPatch changes it with the same request type and returns the same
     * result type.
     */
    @POST("api/delivery/basket/draft/")
    fun draftCreate(@Body draft: APIOrderDraftRequest): Observable<Response<APIOrderDraftCreated>>

    @PATCH("api/delivery/basket/draft/")
    fun draftPatch(@Body draft: APIOrderDraftRequest): Observable<Response<APIOrderDraftCreated>>

    /**
     * Sends no body and no id, so the order is built from the draft that the draft calls set up on
     * the server.
     */
    @POST("api/delivery/basket/draft/order/")
    fun createOrderFromDraft(): Observable<Response<APIOrderResponse>>

    /**
     * Changes only the type of a basket order; the answer is read as a raw JsonObject.
     */
    @PATCH("api/delivery/basket/orders/{order_id}/")
    fun patchOrderType(
        @Path("order_id") orderId: Int,
        @Body type: APIOrderTypeRequest
    ): Observable<Response<JsonObject>>
}
