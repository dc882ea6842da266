/*
 * Keeps a shopping cart's order request and last-order details in memory, saves them as two JSON
 * files in a subdirectory of the app's internal files directory, and reloads them when
 * constructed. loadFromDisk and saveToDisk each handle the order-request file first and the
 * last-order file second, printing and swallowing any exception for each file separately.
 * existsInCart reads the current order lines, while add fills a separate reorder list and line and
 * then signals subscribers through reorderFlag.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIStoreShortBase
import com.callerix.android.shopping.models.api.CartBoxOrderHolder
import com.callerix.android.shopping.models.v2.delivery.APIOrderRequest
import com.callerix.android.shopping.models.v2.delivery.APIOrderRequestLine
import com.callerix.android.shopping.models.v2.delivery.toJson
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class CartBoxListManager(private val context: Context, private val violetListManager: VioletListManager, private val gson: Gson) {
    var store : APIStoreShortBase? = null
    private lateinit var orderHolder : CartBoxOrderHolder
    var items : MutableList<GoodsWrapper> = mutableListOf()
    var orderRequest : APIOrderRequest = APIOrderRequest()
    var restrictedOrCantBuyWasRemoved = false
    var lastOrderId : Int? = null
    var dateTimeFormatted : String = ""

    var _reorderItems  : MutableList<APIItemExtended> = mutableListOf()
    /**
     * A PublishSubject delivers only values emitted after a subscriber joins; add emits on
     * reorderFlag, not on this subject.
     */
    var reorderItems : PublishSubject<MutableList<APIItemExtended>> = PublishSubject.create()
    var reorderFlag : PublishSubject<Boolean> = PublishSubject.create()
    var reorderLines : MutableList<APIOrderRequestLine> = mutableListOf()



    // Store JSON to internal storage
    private val orderRequestFileName: String = "orderRequest.json"
    // Store JSON to internal storage
    private val lastOrderFileName: String = "lastOrderData.json"
    // Store JSON to internal storage
    private val fileDirName: String = "cartboxManager"

    /**
     * Runs after the property initializers declared above it, so the file names are already set
     * during loading; moving those declarations below this block would leave them unset when
     * loadFromDisk reads them.
     */
    init {
        loadFromDisk()
    }

    /**
     * Uses the first line whose item_id matches; a missing line or null quantity counts as 0, so a
     * quantity of 0.5 gives true and 0 gives false.
     */
    fun existsInCart(item: APIItemExtended) : Boolean {
        val existingLine = orderRequest.lines.firstOrNull { it.item_id == item.id }
        return ((existingLine?.quantity ?: 0F) > 0.0)
    }

    fun loadFromDisk() {
        try {
            val path = File(context.filesDir, "$fileDirName/$orderRequestFileName")
            // Without a saved order request nothing else is loaded
            if (!path.exists())
                return
            val mOrderRequest : APIOrderRequest? = FileInputStream(path).use { inputStream ->
                InputStreamReader(inputStream).use {
                    gson.fromJson(it, APIOrderRequest::class.java)
                }
            }
            // A null result leaves the current orderRequest in place instead of replacing it.
            if (mOrderRequest != null) {
                orderRequest = mOrderRequest
            }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Reached even when the order-request read threw, but skipped by the early return above
        // when that file is missing.
        try {
            val path = File(context.filesDir, "$fileDirName/$lastOrderFileName")
            if (!path.exists())
                return
            val lastOrderData : LastOrderData? = FileInputStream(path).use { inputStream ->
                InputStreamReader(inputStream).use {
                    gson.fromJson(it, LastOrderData::class.java)
                }
            }
            if (lastOrderData != null) {
                restrictedOrCantBuyWasRemoved = lastOrderData.restrictedOrCantBuyWasRemoved
                lastOrderId = lastOrderData.lastOrderId
                dateTimeFormatted = lastOrderData.dateTimeFormatted
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun saveToDisk() {
        try {
            // mkdir creates only this one level, which is enough because filesDir is its parent.
            val path = File(context.filesDir, fileDirName)
            if (!path.exists())
                path.mkdir()
            // FileOutputStream truncates an existing file, so each save replaces the previous
            // content.
            val outputStream = FileOutputStream(File(context.filesDir, "$fileDirName/$orderRequestFileName"))
            outputStream.use { OutputStreamWriter(it).use { it.write(orderRequest.toJson().toString()) } }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            val path = File(context.filesDir, fileDirName)
            if (!path.exists())
                path.mkdir()
            val outputStream = FileOutputStream(File(context.filesDir, "$fileDirName/$lastOrderFileName"))
            // The JSON comes from the top-level toJson below, which writes no store property, so
            // loadFromDisk restores only the other three values.
            outputStream.use { OutputStreamWriter(it).use { it.write(toJson(LastOrderData(
                store,
                restrictedOrCantBuyWasRemoved,
                lastOrderId,
                dateTimeFormatted
            )).toString()) } }
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each call appends to _reorderItems but replaces reorderLines with a single line for this
     * item. A null quantity falls back to measure_step, then to 1, so an item with measure_step
     * 0.25 gives a line quantity of 0.25.
     */
    fun add(item: APIItemExtended, quantity: Float?) {
        if (quantity != null) {
            _reorderItems.add(item)
            reorderLines = mutableListOf(APIOrderRequestLine(item.id, quantity, null))
        }
        else {
            _reorderItems.add(item)
            reorderLines = mutableListOf(APIOrderRequestLine(item.id, item.measure_step ?: 1f, null))
        }

        reorderFlag.onNext(true)
    }
}

/**
 * restrictedOrCantBuyWasRemoved is always written, while lastOrderId and dateTimeFormatted are
 * left out when null rather than written as JSON null.
 */
fun toJson(data: LastOrderData): JsonObject {
    val jObject = JsonObject()
    data.restrictedOrCantBuyWasRemoved.let { jObject.addProperty("restrictedOrCantBuyWasRemoved", it) }
    data.lastOrderId?.let { jObject.addProperty("lastOrderId", it) }
    data.dateTimeFormatted?.let { jObject.addProperty("dateTimeFormatted", it) }
    return jObject
}
