/*
 * Turns a local basket of goods into a server-side receipt and drives payment for it, using the
 * services held in a ScanNGoServiceBundle. Most calls go through serviceAuth and pass the reply
 * through mapOutputData. The JsonObject is then parsed into models such as ScanNGoReceiptDetails
 * and ScanNGoPayment with the safe getters, and missing fields become empty strings or empty
 * lists. A typical flow syncs the basket under a uuid, requests a payment or pays with a new card,
 * then confirms or polls the status by the returned orderId. Receipt and recipe reads combine
 * cached and offline sources through cacheSafe.
 */
package com.callerix.android.shopping.interractors

import com.google.gson.JsonObject
import com.callerix.android.shopping.interractors.base.cacheSafe
import com.callerix.android.shopping.interractors.base.getOnErrorCached
import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.extensions.getAsArraySafe
import com.callerix.android.shopping.extensions.getAsBoolSafe
import com.callerix.android.shopping.extensions.asJsonObjectSafe
import com.callerix.android.shopping.extensions.getAsLongSafe
import com.callerix.android.shopping.extensions.getAsObjectSafe
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.models.api.APIFrequentList
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.models.api.toAPIStoreShortBase
import com.callerix.android.shopping.models.v2.delivery.APIReceiptOrderStatusResponse
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoCard
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoPayment
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptDetails
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptRequest
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptRequestLine
import com.callerix.android.shopping.models.v2.scanngo.toJson
import com.callerix.android.shopping.models.v2.scanngo.toScanNGoCard
import com.callerix.android.shopping.models.v2.scanngo.toScanNGoPayment
import com.callerix.android.shopping.models.v2.scanngo.toScanNGoReceiptDetails
import com.callerix.android.shopping.models.v2.scanngo.toScanNGoReceiptLineWithGoods
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.network.services.ScanNGoServiceBundle
import com.callerix.android.shopping.persistance.ProfileRepository

import io.reactivex.Observable

import java.util.Date

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Holds no mutable state; each method builds one Observable from the bundle's services.
 */
class ScanNGoInterractor(
        private val store: ProfileRepository,
        private val bundle: ScanNGoServiceBundle
) {

    /**
     * Sends the basket as a ScanNGoReceiptRequest keyed by uuid and timestamp ts; the request
     * lines are built when this is called, not on subscription.
     */
    fun syncRecipeList(uuid: String, list: List<GoodsWrapper>, ts: Date = Date()): Observable<JsonObject> {
        return bundle.serviceAuth.syncBasket(
                ScanNGoReceiptRequest(
                        uuid = uuid,
                        timestamp = ts,
                        lines = list.mapNotNull { w ->
                            w.apiItem()?.id?.let {
                                // Goods whose apiItem or its id is null produce no line and are
                                // left out of the request; quantity comes from personalQuantity.
                                ScanNGoReceiptRequestLine(
                                        id = it.toLong(),
                                        quantity = w.personalQuantity
                                )
                            }
                        }).toJson()).mapOutputData()
    }

    /**
     * Syncs the basket, then checks the server's receipt against the same list. The receipt uuid
     * must equal the requested uuid, every returned line must map to a good in list by item_id,
     * and the counts must match. Otherwise an IllegalStateException is thrown inside the stream
     * and reaches subscribers as an error.
     */
    fun syncRecipeListWithResponse(uuid: String, list: List<GoodsWrapper>, ts: Date = Date()): Observable<ScanNGoReceiptDetails> {
        return syncRecipeList(uuid, list, ts).map { json ->
            val merchant = json.getAsObjectSafe("merchant")?.getAsStringSafe("login") ?: ""
            val legal_entity = json.getAsObjectSafe("merchant")?.getAsStringSafe("legal_entity") ?: ""
            val object_receipt = json.getAsObjectSafe("receipt") ?: return@map null
            // A receipt for a different uuid is rejected, so a reply for another basket is never
            // attached to this one.
            val guid_receipt = object_receipt.getAsStringSafe("uuid")?.takeIf { it == uuid }
                    ?: throw IllegalStateException("Не соответствует ид списка")

            val receipt = object_receipt
                    .getAsJsonArray("lines")
                    ?.map {
                        val el = it.asJsonObjectSafe ?: throw IllegalStateException("Невозможно прочитать запись о товаре")
                        val id = el.getAsLongSafe("item_id") ?: throw IllegalStateException("Отсутствует идентификатор у элемента в корзине")
                        // Matches by narrowing item_id with toInt and comparing it with the
                        // apiItem id; when several goods share an id, the first one wins.
                        val item = list.firstOrNull { i -> i.apiItem()?.id == id.toInt() }
                                ?: throw IllegalStateException("Нет соответствующего товара в корзине к id: $id")
                        el.toScanNGoReceiptLineWithGoods(item)
                    } ?: emptyList()

            if (list.size != receipt.size) {
                throw IllegalStateException("К сожалению некоторые товары в Вашей корзине нельзя купить через приложение. " +
                        "Пройдите на кассу для покупки таких товаров")
            }

            // The store is optional and stays null when the receipt has no store object.
            val receiptStore = object_receipt.getAsObjectSafe("store")?.toAPIStoreShortBase()
            return@map receipt.toScanNGoReceiptDetails(
                    guid_receipt,
                    merchant,
                    legal_entity,
                    ts,
                    receiptStore)
        }
    }

    /**
     * preauth maps to the 0/1 flag the service takes: only true gives 1, while false and null give
     * 0. A reply that toScanNGoPayment cannot read becomes an IllegalStateException.
     */
    fun requestPayment(uuid: String, cardId: String? = null, weight: Float? = null, preauth: Boolean? = null): Observable<ScanNGoPayment> {
        return bundle.serviceAuth.requestPayment(uuid, when (preauth) {
            true -> 1
            else -> 0
        }, cardId, weight).mapOutputData().map {
            it.toScanNGoPayment()
                    ?: throw IllegalStateException("Невозможно прочитать ответ с сервера")
        }
    }

    /**
     * Works like requestPayment but pays with a token and a fixed "google" argument. The reply's
     * optional acs object carries the 3-D Secure challenge data.
     */
    fun requestPaymentExt(uuid: String, token: String? = null, weight: Float? = null, email: String? = null, preauth: Boolean? = null): Observable<ScanNGoPayment> {
        return bundle.serviceAuth.requestPaymentExt(
                uuid,
                when (preauth) {
                    true -> 1
                    else -> 0
                },
                token,
                weight,
                "google",
                email).mapOutputData().map { it ->
            val orderId = it.getAsStringSafe("orderId") ?: ""
            val acs = it.getAsObjectSafe("acs")
            when {
                // With no acs block, no 3-D Secure step is required. All challenge fields are
                // empty and is3DSVer2 is null.
                acs != null -> {
                    // Each missing challenge string becomes empty, while is3DSVer2 keeps null when
                    // the field is absent.
                    ScanNGoPayment(
                            orderId,
                            formUrl = acs.getAsStringSafe("acsUrl") ?: "",
                            paReq = acs.getAsStringSafe("paReq") ?: "",
                            termUrl = acs.getAsStringSafe("termUrl") ?: "",
                            is3DSVer2 = acs.getAsBoolSafe("is3DSVer2"),
                            packedCReq = acs.getAsStringSafe("packedCReq") ?: "",
                            threeDSServerTransId = acs.getAsStringSafe("threeDSServerTransId") ?: "",
                            threeDSMethodURL = acs.getAsStringSafe("threeDSMethodURL") ?: "",
                            threeDSMethodURLServer = acs.getAsStringSafe("threeDSMethodURLServer") ?: ""
                    )
                }
                else -> ScanNGoPayment(
                        orderId,
                        formUrl = "",
                        paReq = "",
                        termUrl = "",
                        is3DSVer2 = null,
                        packedCReq = "",
                        threeDSServerTransId = "",
                        threeDSMethodURL = "",
                        threeDSMethodURLServer = ""
                )
            }
        }
    }

    /**
     * Only payment.orderId is sent, and unlike its neighbours the raw reply is returned without
     * mapOutputData.
     */
    fun confirmPayment(uuid: String, payment: ScanNGoPayment): Observable<JsonObject> {
        return bundle.serviceAuth.confirmPayment(uuid, payment.orderId)
    }

    /**
     * Polls the order status by the orderId returned from a payment call.
     */
    fun paymentStatus(uuid: String, orderId: String): Observable<APIReceiptOrderStatusResponse> {
        return bundle.serviceAuth.paymentStatus(uuid, orderId).mapOutputData()
    }

    fun fetchFrequentItems(): Observable<APIFrequentList> {
        return bundle.serviceAuth.fetchFrequentItems().mapOutputData()
    }

    /**
     * Chooses up to three sources for cacheSafe and passes null for those not used. With page null
     * and isReset false it uses offline plus cached with offline fallback; with page null and
     * isReset true, only cached with fallback; with page 2, only serviceAuth. Only the first page
     * ever reads offline or cached data.
     */
    fun fetchRecipes(page: Int?, perPage: Int, isReset: Boolean): Observable<APIListHolder> {
        return cacheSafe(
                when {
                    page == null && !isReset -> bundle.serviceOffline.fetchRecipes(page, perPage)
                    else -> null
                },
                when {
                    page == null -> bundle.serviceCached.fetchRecipes(page, perPage)
                            .getOnErrorCached(bundle.serviceOffline.fetchRecipes(page, perPage))
                    else -> null
                },
                when {
                    page != null -> bundle.serviceAuth.fetchRecipes(page, perPage)
                    else -> null
                }
        ).mapOutputData()
    }

    /**
     * Both sources are always given: an offline read, and a cached read that falls back to the
     * offline one on error.
     */
    fun fetchRecipeByUUID(uuid: String): Observable<ScanNGoReceiptDetails> {
        return cacheSafe(
                bundle.serviceOffline.fetchRecipeByUUID(uuid),
                bundle.serviceCached.fetchRecipeByUUID(uuid)
                        .getOnErrorCached(bundle.serviceOffline.fetchRecipeByUUID(uuid))
        ).mapOutputData()
    }

    fun fetchCards(uuid: String): Observable<List<ScanNGoCard>> {
        return bundle.serviceAuth.fetchCards(uuid).mapOutputData().map {
            // A missing bindings array gives an empty list, and entries that are not objects or
            // that toScanNGoCard cannot read are dropped.
            it.getAsArraySafe("bindings")?.mapNotNull { it.asJsonObjectSafe?.toScanNGoCard() }
                    ?: emptyList<ScanNGoCard>()
        }
    }

    fun deleteCard(bindingId: String, uuid: String): Observable<JsonObject> {
        return bundle.serviceAuth.deleteCard(bindingId, uuid).mapOutputData()
    }

    /**
     * expiry must be at least two characters long, otherwise substring throws at call time, before
     * any Observable exists. The request goes through serviceAuthLongWait rather than serviceAuth.
     */
    fun newCardPayment(
            uuid: String,
            orderId: String,
            pan: String,
            expiry: String,
            cvc: String,
            name: String,
            email: String,
            remember: Boolean
    ): Observable<ScanNGoPayment> {
        // Month is the first two characters and year the last two: "07/25" gives month "07", year
        // "25" and the combined "202507" passed below.
        val month = expiry.substring(0, 2)
        val year = expiry.substring(expiry.length - 2, expiry.length)

        return bundle.serviceAuthLongWait.newCardPayment(
                uuid,
                orderId,
                orderId,
                "20$year$month",
                pan,
                month,
                year,
                name,
                cvc,
                "ru",
                email,
                when (remember) {
                    false -> "true"
                    else -> "false"
                },
                "{}").mapOutputData().map {
            // formUrl takes acsUrl when it is not blank, otherwise redirect, otherwise an empty
            // string. The other challenge fields are read like requestPaymentExt's acs block, but
            // from the reply root.
            ScanNGoPayment(
                    orderId,
                    formUrl = it.getAsStringSafe("acsUrl")?.takeIf(String::isNotBlank)
                            ?: it.getAsStringSafe("redirect") ?: "",
                    paReq = it.getAsStringSafe("paReq") ?: "",
                    termUrl = it.getAsStringSafe("termUrl") ?: "",
                    is3DSVer2 = it.getAsBoolSafe("is3DSVer2"),
                    packedCReq = it.getAsStringSafe("packedCReq") ?: "",
                    threeDSServerTransId = it.getAsStringSafe("threeDSServerTransId") ?: "",
                    threeDSMethodURL = it.getAsStringSafe("threeDSMethodURL") ?: "",
                    threeDSMethodURLServer = it.getAsStringSafe("threeDSMethodURLServer") ?: ""
            )
        }
    }


    /**
     * Wrapping the call in just(Unit).flatMap defers creating the request body and the call until
     * subscription, so an exception from create surfaces as a stream error.
     */
    fun sendPhoto(uuid: String, data: ByteArray): Observable<JsonObject> = Observable.just(Unit)
            .flatMap {
                // The bytes are sent as they are, with media type image/jpg.
                val requestFile = RequestBody.create(MediaType.parse("image/jpg"), data)
                bundle.serviceAuth.photo(uuid, requestFile)
            }
            .mapOutputData()
}
