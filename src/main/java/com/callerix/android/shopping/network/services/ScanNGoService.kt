/*
 * Declares the scan-and-go basket receipt and card payment endpoints. Most are keyed by a receipt
 * uuid, and the order-level calls also take an order_id. Each path starts with a slash, so
 * Retrofit resolves it against the host root and drops any path of the base URL. Most bodies are
 * untyped Gson JsonObject; only fetchRecipeByUUID, paymentStatus, fetchFrequentItems and
 * fetchRecipes decode into model types.
 */
package com.callerix.android.shopping.network.services

import com.google.gson.JsonObject
import com.callerix.android.shopping.models.api.APIFrequentList
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.models.v2.delivery.APIReceiptOrderStatusResponse
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptDetails
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ScanNGoService {
    @POST("/api/basket/receipts/")
    fun syncBasket(
        @Body
        request: JsonObject
    ): Observable<Response<JsonObject>>

    /**
     * The body is form-encoded and Retrofit skips null fields, so with the defaults only preauth
     * is sent in the body.
     */
    @FormUrlEncoded
    @POST("/api/basket/receipts/{uuid}/external_pay/")
    fun requestPaymentExt(
        @Path("uuid") uuid: String,
        @Field("preauth") preauth: Int,
        @Field("token") token: String? = null,
        @Field("measured_weight") weight: Float? = null,
        @Field("pay_type") pay_type: String? = null,
        @Field("email") email: String? = null
    ): Observable<Response<JsonObject>>

    /**
     * Sends securepay_binding_id and measured_weight only when they are non-null; preauth is
     * always sent.
     */
    @FormUrlEncoded
    @POST("/api/basket/receipts/{uuid}/orders/")
    fun requestPayment(
        @Path("uuid") uuid: String,
        @Field("preauth") preauth: Int,
        @Field("securepay_binding_id")
        cardId: String? = null,
        @Field("measured_weight") weight: Float? = null
    ): Observable<Response<JsonObject>>

    /**
     * All eleven fields are non-null and always sent. The backslashes in names such as \$PAN stop
     * Kotlin string templates, so the field names keep a literal dollar sign.
     */
    @FormUrlEncoded
    @POST("/api/basket/receipts/{uuid}/orders/{order_id}/pay/")
    fun newCardPayment(
        @Path("uuid") uuid: String,
        @Path("order_id") orderId: String,
        @Field("MDORDER") mdOrder: String,
        @Field("\$EXPIRY") expiry: String,
        @Field("\$PAN") pan: String,
        @Field("MM") mm: String,
        @Field("YYYY") yyyy: String,
        @Field("TEXT") text: String,
        @Field("\$CVC") cvc: String,
        @Field("language") language: String,
        @Field("email") email: String,
        @Field("bindingNotNeeded") bindingNotNeeded: String,
        @Field("jsonParams") jsonParams: String
    ): Observable<Response<JsonObject>>

    /**
     * Returns a bare JsonObject rather than a Response, so with the RxJava call adapter a non-2xx
     * status arrives as an error in the stream instead of as an emission. The call sends no body.
     */
    @POST("/api/basket/receipts/{uuid}/orders/{order_id}/")
    fun confirmPayment(
        @Path("uuid") uuid: String,
        @Path("order_id") orderId: String
    ): Observable<JsonObject>

    @GET("/api/basket/receipts/{uuid}/")
    fun fetchRecipeByUUID(
        @Path("uuid") uuid: String
    ): Observable<Response<ScanNGoReceiptDetails>>

    /**
     * The quotes inside the part name close the name attribute early and append
     * filename="user-profile.jpg" to the part's Content-Disposition header.
     */
    @Multipart
    @POST("/api/basket/receipts/{uuid}/photo/")
    fun photo(
        @Path("uuid") uuid: String,
        @Part("img\"; filename=\"user-profile.jpg\" ") img: RequestBody
    ): Observable<Response<JsonObject>>

    /**
     * deleteCard and fetchCards tie the card binding calls to a receipt through the receipt_uuid
     * query key.
     */
    @DELETE("/api/payment/securepay/bindings/{binding_id}/")
    fun deleteCard(
        @Path("binding_id") bindingId: String,
        @Query("receipt_uuid") uuid: String
    ): Observable<Response<JsonObject>>

    @GET("/api/payment/securepay/bindings/")
    fun fetchCards(
        @Query("receipt_uuid") uuid: String
    ): Observable<Response<JsonObject>>

    @GET("/api/basket/receipts/{uuid}/orders/{order_id}/")
    fun paymentStatus(
        @Path("uuid") uuid: String,
        @Path("order_id") orderId: String
    ): Observable<Response<APIReceiptOrderStatusResponse>>

    @GET("/api/catalog/frequent_items/")
    fun fetchFrequentItems(): Observable<Response<APIFrequentList>>

    /**
     * A null page leaves p[page] out of the query, while p[per_page] is always sent.
     */
    @GET("/api/budget/history/")
    fun fetchRecipes(
        @Query("p[page]") page: Int?,
        @Query("p[per_page]") perPage: Int
    ): Observable<Response<APIListHolder>>
}
