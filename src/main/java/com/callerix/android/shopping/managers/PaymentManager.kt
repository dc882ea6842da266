/*
 * Keeps the state of a payment in progress (order ids, receipt UUIDs, final amounts, card binding,
 * wallet token, store and merchant labels) in a private SharedPreferences file, so it survives
 * process restarts. Most getters read the stored value directly, and setters write it or remove
 * the key; blank strings and non-positive floats read back as null. The two request methods fill
 * this state from network responses inside doOnNext, so values only appear once the returned
 * Observable is subscribed and emits. doRequestPayed ends the flow by reporting the order state
 * and then calling clear, whatever the outcome.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.pluralForm
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.interractors.ScanNGoInterractor
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderPayInfoResponse
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptDetails
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView
import io.reactivex.Observable
import java.util.Date
import org.koin.core.KoinComponent

/**
 * The context is used only to open the preferences file, gson parses the stored order, and the two
 * interactors supply the Observables that the request methods decorate.
 */
class PaymentManager (
    private val context: Context,
    private val gson: Gson,
    private val scanNGoInterractor: ScanNGoInterractor,
    private val deliveryInteractor: DeliveryInteractor
) {

    /**
     * These are preference keys, so renaming any of them makes values already stored under the old
     * key unreachable.
     */
    companion object {
        private const val PM_EXTRA_UUID = "extra_uuid"
        private const val PM_EXTRA_PRODUCTS_UUID = "extra_products_uuid"
        private const val PM_EXTRA_DELIVERY_UUID = "extra_delivery_uuid"
        private const val PM_EXTRA_PRODUCTS_FINAL_AMOUNT = "extra_products_final_amount"
        private const val PM_EXTRA_DELIVERY_FINAL_AMOUNT = "extra_delivery_final_amount"
        private const val PM_DELIVERY_ORDER = "pm_delivery_order"

        private const val PREFS_MEASURED_WEIGHT = "measured_weight"
        private const val PREFS_DELIVERY_STORE_ICON = "store_icon"

        private const val PED_STORE_TITLE = "store_title"
        private const val PED_STORE_ADDRESS = "store_address"

        private const val PED_MERCHANT_LOGIN = "merchant_login"
        private const val PED_MERCHANT_NAME = "merchant_name"

        private const val PREF_BINDINGID = "bindingId"
        private const val PREF_GOOGLEPAYTOKEN = "googlePayToken"

        private const val PREF_ORDER_ID = "receivedOrderId"
        private const val PAYMENT_ORDER_ID = "payment_order_id"
    }

    /**
     * The setter mirrors the value to prefs, and a null or blank value removes the key instead, so
     * a blank UUID is never stored.
     */
    private var _products_uuid: String? = null
        set(value) {
            field = value
            getPrefs().edit {
                if (value.isNullOrBlank())
                    remove(PM_EXTRA_PRODUCTS_UUID)
                else
                    putString(PM_EXTRA_PRODUCTS_UUID, value)
            }
        }
    /**
     * Prefers the in-memory value and falls back to prefs only when it is null, as after a process
     * restart; an empty stored string becomes null.
     */
    val products_uuid: String?
        get() {
            var str = _products_uuid
            if (str == null) {
                str = getPrefs().getString(PM_EXTRA_PRODUCTS_UUID, "")
                if (str.isNullOrBlank()) str = null
            }
            return str
        }


    /**
     * The getter ignores the backing field and always reads prefs with a default of 0, so a stored
     * 0f or a negative amount reads back as null, the same as never set.
     */
    var products_final_amount: Float? = null
        get() {
            val f = getPrefs().getFloat(PM_EXTRA_PRODUCTS_FINAL_AMOUNT, 0f)
            return if (f > 0) f else null
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putFloat(PM_EXTRA_PRODUCTS_FINAL_AMOUNT, v)
                else
                    remove(PM_EXTRA_PRODUCTS_FINAL_AMOUNT)
            }
        }

    /**
     * Same write rule as _products_uuid, under the delivery key.
     */
    private var _delivery_uuid: String? = null
        set(value) {
            field = value
            getPrefs().edit {
                if (value.isNullOrBlank())
                    remove(PM_EXTRA_DELIVERY_UUID)
                else
                    putString(PM_EXTRA_DELIVERY_UUID, value)
            }
        }
    val delivery_uuid: String?
        get() {
            var str = _delivery_uuid
            if (str == null) {
                str = getPrefs().getString(PM_EXTRA_DELIVERY_UUID, "")
                if (str.isNullOrBlank()) str = null
            }
            return str
        }
    /**
     * Same read and write rules as products_final_amount.
     */
    var delivery_final_amount: Float? = null
        get() {
            val f = getPrefs().getFloat(PM_EXTRA_DELIVERY_FINAL_AMOUNT, 0f)
            return if (f > 0) f else null
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putFloat(PM_EXTRA_DELIVERY_FINAL_AMOUNT, v)
                else
                    remove(PM_EXTRA_DELIVERY_FINAL_AMOUNT)
            }
        }

    /**
     * Each call returns the same private preferences file. Writes go through core-ktx edit, which
     * applies them asynchronously but makes them visible at once to later reads of this instance.
     */
    fun getPrefs(): SharedPreferences {
        return context.getSharedPreferences("violet_payment", Context.MODE_PRIVATE)
    }

    /**
     * The getter reads only prefs. Writing null removes the key, while a blank string is stored
     * but reads back as null; the other string properties below follow the same rule.
     */
    var bindingId: String? = null
        get() {
            return getPrefs().getString(PREF_BINDINGID, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putString(PREF_BINDINGID, v)
                else
                    remove(PREF_BINDINGID)
            }
        }

    var googlePayToken: String? = null
        get() {
            return getPrefs().getString(PREF_GOOGLEPAYTOKEN, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putString(PREF_GOOGLEPAYTOKEN, v)
                else
                    remove(PREF_GOOGLEPAYTOKEN)
            }
        }

    fun generateUUID() {

    }

    /**
     * Drops the in-memory UUIDs and the per-payment keys, including binding and token. The order
     * id, received order id, weight, store and merchant labels and the stored order are kept.
     */
    fun clear() {
        _products_uuid = null
        _delivery_uuid = null
        getPrefs().edit {
            remove(PM_EXTRA_UUID)
            remove(PM_EXTRA_PRODUCTS_UUID)
            remove(PM_EXTRA_PRODUCTS_FINAL_AMOUNT)
            remove(PM_EXTRA_DELIVERY_UUID)
            remove(PM_EXTRA_DELIVERY_FINAL_AMOUNT)
            remove(PREF_BINDINGID)
            remove(PREF_GOOGLEPAYTOKEN)
        }
    }

    var receivedOrderId: String? = null
    get() {
        return getPrefs().getString(PREF_ORDER_ID, "")?.let {
            if (it.isNullOrBlank()) null
            else it
        }
    }
    set(value) {
        field = value
        getPrefs().edit() {
            if (value != null) putString(PREF_ORDER_ID, value)
            else remove(PREF_ORDER_ID)
        }
    }

    /**
     * Reads 0 when nothing was stored, and the setter always writes, so 0 is stored like any other
     * id.
     */
    var orderId: Int = 0
        get() {
            return getPrefs().getInt(PAYMENT_ORDER_ID, 0)
        }
        set(value) {
            field = value
            getPrefs().edit() {
                putInt(PAYMENT_ORDER_ID, value)
            }
        }

    /**
     * A weight of 0 or below reads back as null.
     */
    var measured_weight: Float? = null
        get() {
            val f = getPrefs().getFloat(PREFS_MEASURED_WEIGHT, 0f)
            return if (f > 0) f else null
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putFloat(PREFS_MEASURED_WEIGHT, v)
                else
                    remove(PREFS_MEASURED_WEIGHT)
            }
        }

    var storeIcon: String? = null
        get() {
            return getPrefs().getString(PREFS_DELIVERY_STORE_ICON, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putString(PREFS_DELIVERY_STORE_ICON, v)
                else
                    remove(PREFS_DELIVERY_STORE_ICON)
            }
        }

    var storeTitle: String? = null
        get() {
            return getPrefs().getString(PED_STORE_TITLE, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putString(PED_STORE_TITLE, v)
                else
                    remove(PED_STORE_TITLE)
            }
        }

    var storeAddress: String? = null
        get() {
            return getPrefs().getString(PED_STORE_ADDRESS, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putString(PED_STORE_ADDRESS, v)
                else
                    remove(PED_STORE_ADDRESS) }
        }

    var merchant_login: String? = null
        get() {
            return getPrefs().getString(PED_MERCHANT_LOGIN, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit {
                if (v != null)
                    putString(PED_MERCHANT_LOGIN, v)
                else
                    remove(PED_MERCHANT_LOGIN)
            }
        }

    var merchant_name: String? = null
        get() {
            return getPrefs().getString(PED_MERCHANT_NAME, "")?.let {
                if (it.isNullOrBlank()) null
                else it
            }
        }
        set(v) {
            field = v
            getPrefs().edit { if (v != null) putString(PED_MERCHANT_NAME, v)
                else remove(PED_MERCHANT_NAME) }
        }

    /**
     * When this is null, every read of order parses the stored JSON again, because the getter does
     * not keep the parsed result here.
     */
    private var _order: APIOrder? = null
    var order : APIOrder? = null
    get() {
        return _order ?: getPrefs().getString(PM_DELIVERY_ORDER, "")
            ?.let { json ->
                if (json.isBlank()) null else json
            }?.let { json ->
                gson.fromJson(json, APIOrder::class.java)
            }
    }
    set(value) {
        field = value
        _order = value
        getPrefs().edit() {
            if (value != null) {
                // Stored as JSON text, which the getter parses back with the injected gson.
                val j = Gson().toJson(value)
                putString(PM_DELIVERY_ORDER, j)
            } else remove(PM_DELIVERY_ORDER)
        }
    }


    /**
     * Wraps the receipt sync so that each emitted receipt also refreshes the store icon, title,
     * address and merchant fields. Nothing is written until the caller subscribes.
     */
    fun syncRecipeListWithResponse(
        list: List<GoodsWrapper>,
        ts: Date = Date()
    ): Observable<ScanNGoReceiptDetails> {
        val observable = scanNGoInterractor.syncRecipeListWithResponse("", list,  ts)
            .doOnNext { receipt ->

                storeIcon = receipt.receipt.store?.icon?.png

                // One builder is reused: first for the title, then cleared and used for the weight
                // line.
                val sb = StringBuilder()
                sb.apply {
                    // For a basketCount of 3 the title is "3 " followed by the noun form
                    // pluralForm picks for 3. With no count the title is an empty string, which
                    // reads back as null.
                    receipt.receipt.basketCount?.let { count ->
                        append(count)
                        append(" ")
                        append(
                            pluralForm(count,
                                "товар",
                                "товара",
                                "товаров"
                            )
                        )
                    }
                }
                storeTitle = sb.toString()
                sb.clear()

                // At 1.26 kg the first branch gives "Примерно 1.3 кг", formatted with the default
                // locale, so the separator may be a comma; below 0.1 kg quantityStyle formats the
                // value. A null weight leaves the address empty, stored but read back as null.
                receipt.receipt.weightKg?.let { w ->
                    if (w >= 0.1) {
                        val str = "Примерно %.1f кг".format(w)
                        sb.append(str)
                    } else {
                        val ws = w.quantityStyle("кг")
                        sb.append("Примерно ").append(ws)
                    }
                }
                storeAddress = sb.toString()

                merchant_login = receipt.receipt.merchant_login
                merchant_name = receipt.receipt.merchant_name

            }
        return observable
    }

    /**
     * Resets the previous order's UUIDs, amounts, weight, icon and merchant fields at call time,
     * not at subscription, so a response missing a field leaves it null rather than stale.
     */
    fun doRequestDeliveryOrderInfo(
        orderId: Int? = null
    ): Observable<APIOrderPayInfoResponse> {

        _products_uuid = null
        _delivery_uuid = null

        products_final_amount = null
        delivery_final_amount = null

        // A null argument keeps the stored orderId, which is 0 if none was ever saved.
        orderId?.let { this.orderId = it }
        measured_weight = null
        storeIcon = null
        merchant_login = null
        merchant_name = null

        val observable = deliveryInteractor.doRequestOrderPayInfo(this.orderId)
            .doOnNext { info ->

                storeIcon = info.store?.icon?.png

                // Null receipts or UUIDs pass through the private setters, which remove the keys.
                _products_uuid = info.receipts?.products?.uuid
                _delivery_uuid = info.receipts?.delivery?.uuid

                products_final_amount = info.receipts?.products?.amount
                delivery_final_amount = info.receipts?.delivery?.amount

                merchant_login = info.merchant?.login
                merchant_name = info.merchant?.legal_entity

            } // doOnNext

        return observable
    }

    /**
     * Locks the view, sends state 4 for the stored orderId through asyncUI, and unlocks the view
     * on either outcome.
     */
    fun doRequestPayed(
        kc : KoinComponent,
        viewL: LockableView?,
        viewM:  MessagebleView?,
        success: (() -> Unit)? = null
    ) {
        viewL?.onLock()
        deliveryInteractor.doRequestSetState(orderId,4, null,"")
            .asyncUI()
            .subscribe(
                {
                    viewL?.onUnlock()
                    // success runs before clear, so the callback can still read the amounts,
                    // UUIDs, binding and token.
                    success?.invoke()
                    clear()
                },
                { t ->
                    viewL?.onUnlock()
                    // The error goes to onHandleError with viewM, and clear then wipes the payment
                    // state on failure just as on success.
                    kc.onHandleError(t, viewM, false, true)
                    clear()
                }
            )
    }
}
