/*
 * Keeps a scan-and-go cart as a list of OrderItem rows, fed by barcode scans, manual SKU entry and
 * a plan of expected goods, and reports row changes to the UI through added, changed and removed
 * subjects. Scanned rows carry a barcode, while plan rows have an empty barcode and are merged
 * into scanned rows with the same item id by updatePlan. Rows with status 0 or 1 are unresolved;
 * dispatch() asks the server about each one, and a reply replaces the row's item and sets status
 * 2. Changes are written as JSON to a file in the app's files directory, with the plan in a
 * parallel "plan_" file, and load() restores both. A swipe counter on the list repeats increments
 * through a main-thread Handler.
 */
package com.callerix.android.shopping.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.interractors.base.async
import com.callerix.android.shopping.interractors.base.subscribeEmpty
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.models.OrderItem
import com.callerix.android.shopping.models.ScanNGoKeep
import com.callerix.android.shopping.models.api.APIItemBarcode
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIItemStoreData
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.models.v2.delivery.toAPIItemExtended
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoSmartQR
import com.callerix.android.shopping.models.wrappers.BarcodeGoodsWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.toBarcodeGoodsWrapper
import com.callerix.android.shopping.models.wrappers.toGoodsWrapper
import com.callerix.android.shopping.ui.adapters.rvhome.SwipeCountListener
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Timer

/**
 * Constructing an instance registers a broadcast receiver on the given context in init. Subclasses
 * supply the file name, the extra request parameter, whether stale carts are cleared, and a hook
 * for items resolved by the server.
 */
abstract class ScanNGoBase(
        val context: Context,
        private val frequentGoodsManager: FrequentGoodsManager,
        private val goodsInteractor: GoodsInteractor,
        private val gson: Gson
) : SwipeCountListener {

    /**
     * Mirrors the last value pushed to lastItemId. It is 0 when there is no last row, when the
     * index is out of range, or when that row's item has no current store data or can_buy is
     * false.
     */
    var _lastItemId = 0
    /**
     * A BehaviorSubject, so a new subscriber at once receives the latest id.
     */
    val lastItemId = BehaviorSubject.create<Int>()
    /**
     * Emits the wrapper of an inserted row together with its index in list at that moment. A row
     * moved to the top is reported as a removal followed by an add at index 0.
     */
    private val channelAddedItem = PublishSubject.create<Pair<GoodsWrapper, Int>>()
    val observeAdded: Observable<Pair<GoodsWrapper, Int>> get() = channelAddedItem

    private val channelChangedItem = PublishSubject.create<Pair<GoodsWrapper, Int>>()
    val observeChanged: Observable<Pair<GoodsWrapper, Int>> get() = channelChangedItem

    private val channelRemovedItem = PublishSubject.create<GoodsWrapper>()
    val observeRemoved: Observable<GoodsWrapper> get() = channelRemovedItem

    /**
     * Scanned rows come before plan rows, because new scans are inserted at the index of the first
     * row with an empty barcode and repeated scans move a row to index 0.
     */
    protected var list: MutableList<OrderItem> = mutableListOf()

    /**
     * Holds separate OrderItem objects for the plan rows, sharing their item with the rows in
     * list. It is used to restore a plan row when its scanned row drops to zero, and to answer SKU
     * lookups.
     */
    protected var _plan: MutableList<OrderItem> = mutableListOf()

    /**
     * Rebuilt on every read, so callers get a fresh snapshot and not a live view.
     */
    val goods: List<GoodsWrapper>
        get() = list.map { it.item.toBarcodeGoodsWrapper(it.barcode, quantityPlan = it.quantity_plan ?: 0f, status = it.status, refId = it.ref_id ?: 0, havePhoto = it.havePhoto) }

    internal var timer: Timer? = null
    internal val requestInterval = 30_000L
    /**
     * One hour in milliseconds. dispatch() and load() both compare the time elapsed since the last
     * activity against it.
     */
    private val actualPeriod = 60 * 60 * 1000 //~ 1 hour
    /**
     * Time of the last user activity. Scans, manual adds, deletes, count changes and session
     * start/stop all refresh it.
     */
    private var ts: Long = 0

    fun updateTS() {
        ts = System.currentTimeMillis()
    }

    abstract val requestParam: String?

    abstract fun onItemReceivedFromServer(item: APIItemExtended)

    /**
     * Only while a session is active does the connection-restore broadcast restart the dispatch.
     */
    private var isActive = false

    /**
     * Loads persisted rows before starting dispatch, so the first requests already see the
     * restored rows. It then forgets the last scanned code and publishes 0.
     */
    fun startSession() {
        isActive = true

        updateTS()
        load()
        startDispatch()

        lastBarcode = null
        _lastItemId = 0
        lastItemId.onNext(0)
    }

    /**
     * Leaves the rows and files untouched; only the dispatch timer is stopped.
     */
    fun stopSession() {
        isActive = false

        updateTS()
        stopDispatch()
    }

    abstract val fileName: String?
    abstract val clearCountdownEnabled: Boolean

    /**
     * Full code of the most recent scan. doRequest compares against it so that lastItemId is
     * refreshed only for the reply to that scan.
     */
    private var lastBarcode: String? = null

    /**
     * An out-of-range index, for example -1, resets the last id to 0 instead of reading the list.
     */
    private fun updateLast(barcode: String?, index: Int) {
        lastBarcode = barcode
        if (index >= 0 && index < list.size) {
            _lastItemId = list[index].item.id
            val currentStoreData = list[index].item.current_store_data
            if (currentStoreData == null || !currentStoreData.can_buy) {
                _lastItemId = 0
            }
            lastItemId.onNext(_lastItemId)
        } else {
            _lastItemId = 0
            lastItemId.onNext(0)
        }
    }

    /**
     * Creates a row for a code not yet in the cart. The row is inserted before the first plan row,
     * or at the end if there are no plan rows, and is then announced as added at that index. The
     * trimmed and the full code are both stored on the row.
     */
    private fun addNewItem(item: APIItemExtended, status: Int, barcode: String, qty: Float? = null) {
        // Weight codes lose their last five characters, so "2212345012345" (13 characters) becomes
        // "22123450". Later scans of the same product with another trailing part still match
        // through startsWith; "sku: " codes are never trimmed.
        val barcodeSrc = if (item.is_weight && !barcode.startsWith("sku: ")) barcode.substring(0, barcode.length - 5) else barcode
        // The explicit quantity wins, then the weight parsed from the code, then measure_step,
        // then 1.
        val quantity = qty ?: item.barcode_weight ?: item.measure_step ?: 1f

        var index = list.indexOfFirst { it.barcode == "" }
        if (index < 0) index = list.size
        list.add(index, OrderItem(
                quantity,
                null,
                status,
                barcodeSrc,
                barcode,
                false,
                null,
                item))

        val newItem = list[index].item.toBarcodeGoodsWrapper(barcodeSrc, list[index].quantity_plan
                ?: 0f, status = status, refId = list[index].ref_id ?: 0)
        newItem.changeAmount(list[index].quantity)
        channelAddedItem.onNext(Pair(newItem, index))

        updateLast(barcode, index)
    }

    /**
     * Debounce state: the raw text of the last scan that created a new row, and when it was seen.
     */
    private var ignoreBarcodeTS: Long = 0
    private var ignoreBarcode: String? = null
    /**
     * The window is 3000 ms for codes without a weight and 6000 ms for codes from which
     * extractBarcodeWeight gets a weight.
     */
    private val ignorePeriod = 3000
    private val ignorePeriodW = 6000
    /**
     * Returns true only for the same raw text inside the window. For example, the same plain code
     * seen 2 s after a new-item scan is ignored, while 4 s later the window has expired, the state
     * is cleared and false is returned. A different code also clears the state. The window length
     * is chosen from the incoming code, not the stored one.
     */
    fun needIgnore(barcodeSrc: String): Boolean {
        if (!ignoreBarcode.isNullOrBlank()) {
            barcodeSrc.extractBarcodeWeight()?.let {
                if (System.currentTimeMillis() - ignoreBarcodeTS > ignorePeriodW) {
                    ignoreBarcode = null
                    ignoreBarcodeTS = 0
                    return false
                }
            } ?: run {
                if (System.currentTimeMillis() - ignoreBarcodeTS > ignorePeriod) {
                    ignoreBarcode = null
                    ignoreBarcodeTS = 0
                    return false
                }
            }
            if (barcodeSrc == ignoreBarcode) {
                return true
            }

            ignoreBarcode = null
            ignoreBarcodeTS = 0
        }
        return false
    }

    /**
     * Called only after a scan has created a new row, so repeated scans of a row already in the
     * cart are never debounced.
     */
    fun setLastNewBarcode(barcodeSrc: String) {
        ignoreBarcodeTS = System.currentTimeMillis()
        ignoreBarcode = barcodeSrc
    }

    /**
     * Resolves the code, then either bumps an existing row and moves it to the top, or creates a
     * row from the frequent-goods cache, or creates a placeholder row with status 0 for an unknown
     * code.
     */
    fun add(barcodeSrc: String) {
        updateTS()
        // тротлинг для весового штрихкода
        if (needIgnore(barcodeSrc)) return

        var smartQR: ScanNGoSmartQR? = null
        // Text wrapped in braces is tried as a ScanNGoSmartQR. A parse failure or a blank b field
        // falls back to the raw text as the barcode.
        val barcode: String = if (barcodeSrc.startsWith("{") && barcodeSrc.endsWith("}")) {
            try {
                smartQR = gson.fromJson(barcodeSrc, ScanNGoSmartQR::class.java)
                if (smartQR?.b.isNullOrBlank()) smartQR = null
            } catch (ex: JsonParseException) {
            }
            // barcode из JSON-структуры
            smartQR?.b ?: barcodeSrc
        } else {
            barcodeSrc
        }
        // Ищем в списке
        val item = list.firstOrNull { !it.barcode.isBlank() && barcode.startsWith(it.barcode) }
        if (item != null) {
            // The weight from this scan replaces the stored one, so the quantity added below is
            // this scan's weight.
            if (item.item.is_weight) {
                item.item.barcode_weight = barcode.extractBarcodeWeight()
            }
            val quantity = item.item.barcode_weight ?: item.item.measure_step ?: 1f

            // порог
            if (item.quantity < 999f) item.quantity += quantity

            // Moves the row to the top: it is removed, announced as removed, reinserted at 0 and
            // announced as added at 0.
            val index = list.indexOfFirst { it.barcode == item.barcode }
            if (index != -1) list.removeAt(index)

            channelRemovedItem.onNext(item.item.toBarcodeGoodsWrapper(item.barcode,
                    quantityPlan = item.quantity_plan ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto))

            list.add(0, item)

            val newItem = item.item.toBarcodeGoodsWrapper(item.barcode, item.quantity_plan ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto)
            newItem.apiItem()?.tenant?.quantity = 0f
            newItem.changeAmount(item.quantity)

            channelAddedItem.onNext(Pair(newItem, 0))
            updateLast(barcode, 0)

            // This branch returns early. It skips updatePlan and calls startDispatch, which does
            // nothing if a timer already runs, instead of restarting it.
            sync()
            startDispatch()
            return
        }
        // Ищем в Favorites/History
        else {
            // Values from the smart QR (name, price, discounted price) override the cached item
            // before a row with status 1 is created.
            frequentGoodsManager.findItem(barcode)?.let {
                smartQR?.let { smartQR ->
                    if (it.current_store_data == null) it.current_store_data = APIItemStoreData()
                    smartQR.n?.let { name -> it.name = name }
                    smartQR.p?.toFloatOrNull()?.let { price ->
                        it.current_store_data?.price = price
                    }
                    smartQR.d?.toFloatOrNull()?.let { discount ->
                        it.current_store_data?.result_price = discount
                    }
                }
                addNewItem(it, 1, barcode)
                // Stores the raw source, including JSON text, so the debounce compares exactly
                // what the scanner delivered.
                setLastNewBarcode(barcodeSrc)
                // Проверим, есть ли товар в плане
                checkReference(it)
            }
            // Или это нечто неизвестное
            ?: run {
                // For an unknown code the item is built locally. It counts as a weight item only
                // if a weight can be parsed from the code, and it gets status 0 so dispatch will
                // query the server.
                var quantity = barcode.extractBarcodeWeight()
                val item = APIItemExtended()
                item.name = barcode
                item.is_weight = quantity != null
                item.barcode_weight = quantity
                item.measure_unit = if (item.is_weight) "кг" else "шт"
                smartQR?.let { smartQR ->
                    if (item.current_store_data == null) item.current_store_data = APIItemStoreData()
                    smartQR.n?.let { name -> item.name = name }
                    smartQR.p?.toFloatOrNull()?.let { price ->
                        item.current_store_data?.price = price
                    }
                    smartQR.d?.toFloatOrNull()?.let { discount ->
                        item.current_store_data?.result_price = discount
                    }
                }

                addNewItem(item, 0, barcode)

                setLastNewBarcode(barcodeSrc)
                // Проверим, есть ли товар в плане
                checkReference(item)
            }

        }

        // Merges plan rows into any scanned row that now shares their item id.
        updatePlan()

        sync()
        // Restarts the timer so the new row is requested without waiting for the current period.
        restartDispatch()
    }

    /**
     * try Add if SKU found in plan list
     * @return true: план содержит такой SKU, ситуация обработана
     * @return false: дальнейшая обработка за вызывающей стороной
     */
    fun tryAddManual(itemId: Int, sku: String, quantity: String): Boolean {
        // Looks up the plan by both item id and SKU, then adds a row under the pseudo-barcode
        // "sku: <sku>" with status 1. A quantity that cannot be parsed falls back to the item's
        // measure_step, or to 1.
        updateTS()
        // сначала проверим в исходном списке если это SKU и есть такой Item
        _plan.firstOrNull { it.item.id == itemId && !it.item.sku.isNullOrBlank() && it.item.sku == sku }?.let { planItem ->
            // Ok, нашли по SKU
            val barcode = "sku: $sku"
            // Ok, item найден, дальнейшая обработка также как по штрихкоду
            val quantityManual = quantity.toFloatOrNull()

            // With an explicit quantity, tenant is set to null on the item shared with the plan
            // row.
            if (quantityManual != null) {
                planItem.item.tenant = null
            }

            addNewItem(planItem.item, 1, barcode, quantityManual)
            // Проверим, есть ли товар в плане
            checkReference(planItem.item)

            updatePlan()

            sync()
            restartDispatch()

            // обработали, дальше ничего делать не надо
            return true
        }
        // не нашли, вызывающая сторона разберется
        return false
    }

    /**
     * Follows the same lookup order as add() but has no side effects. Smart-QR JSON is not parsed
     * here, so raw JSON is matched as it stands.
     */
    fun isNewItem(barcode: String): Boolean {
        // В списке?
        val itemOne = list.firstOrNull { !it.barcode.isBlank() && barcode.startsWith(it.barcode) }
        if (itemOne != null)
            return false
        // Ищем в Favorites/History
        return frequentGoodsManager.findItem(barcode) == null
    }


    /** true, если такого SKU нет ни в списке, ни в плане */
    fun isNewItemBySKU(sku: String) : Boolean {
        // A list row matches either through the "sku: " prefix or through an equal non-blank SKU
        // on its item; the plan is checked only when no list row matches.
        val barcode = "sku: $sku"
        // В списке? проверим по barcode или по sku
        val itemOne = list.firstOrNull { !it.barcode.isBlank() && (barcode.startsWith(it.barcode) || ( !it.item.sku.isNullOrBlank() && it.item.sku == sku) ) }
        if (itemOne != null) {
            return false
        }
        // В плане есть?
        return _plan.firstOrNull{!it.item.sku.isNullOrBlank() && it.item.sku == sku} == null
    }

    /**
     * Ручное добавление по SKU
     */
    fun addManual(sku: String, quantity: String) {
        // Bumps an existing row found by pseudo-barcode or SKU. Otherwise it defers to the plan,
        // or as a last resort creates a placeholder row with status 0.
        val barcode = "sku: $sku"
        updateTS()
        // В списке? проверим по barcode или по sku
        val itemOne = list.firstOrNull { !it.barcode.isBlank() && (barcode.startsWith(it.barcode) || ( !it.item.sku.isNullOrBlank() && it.item.sku == sku) ) }
        if (itemOne != null) {
            // Only server-confirmed piece rows (status 2, not weight) are rounded, with Math.rint:
            // 2.6 becomes 3.0, and 2.5 becomes 2.0 because halves round to even.
            var quantityManual = quantity.toFloatOrNull()
            // штучный товар - округлим количество
            if (quantityManual != null && itemOne.status == 2 && !itemOne.item.is_weight ) quantityManual = Math.rint( quantityManual.toDouble() ).toFloat()

            val quantity = quantityManual ?: itemOne.item.barcode_weight ?: itemOne.item.measure_step ?: 1f

            // порог
            if (itemOne.quantity < 999f) itemOne.quantity += quantity

            // Moves the row to the top, as add() does for a repeated scan, and likewise returns
            // without updatePlan.
            val indexNewOne = list.indexOfFirst { it.barcode == itemOne.barcode }
            if (indexNewOne != -1) list.removeAt(indexNewOne)

            channelRemovedItem.onNext(itemOne.item.toBarcodeGoodsWrapper(itemOne.barcode,
                    quantityPlan = itemOne.quantity_plan ?: 0f, status = itemOne.status, refId = itemOne.ref_id ?: 0, havePhoto = itemOne.havePhoto))

            list.add(0, itemOne)

            // создадим вспомогательную структуру, нужна только для передачи в представление
            val newItem = itemOne.item.toBarcodeGoodsWrapper(itemOne.barcode, itemOne.quantity_plan ?: 0f, status = itemOne.status, refId = itemOne.ref_id ?: 0, havePhoto = itemOne.havePhoto)
            newItem.apiItem()?.tenant?.quantity = 0f
            newItem.changeAmount(itemOne.quantity)

            channelAddedItem.onNext(Pair(newItem, 0))
            updateLast(barcode, 0)

            sync()
            startDispatch()
            return
        }
        // Если нет такого - попробуем в ручном режиме предложить
        else {
            // сначала проверим в плане, есть ли такой SKU
            _plan.firstOrNull { !it.item.sku.isNullOrBlank() && it.item.sku == sku }?.let {
                // Ok, item найден, дальнейшая обработка также как по штрихкоду
                tryAddManual(it.item.id, sku, quantity)
                // tryAddManual searches the plan again by this row's own id and SKU, so it finds
                // the row and handles it; its boolean result is not needed.
                return
            }
            // alternative, finalize
            val quantity = quantity.toFloatOrNull()
            // The placeholder's name is the "sku: " text. doRequest later turns that into an
            // "@"-prefixed query with the param "item".
            val item = APIItemExtended()
            item.name = barcode
            // push в любом случае
            addNewItem(item, 0, barcode, quantity)
            // Проверим, есть ли товар в плане
            checkReference(item)

            updatePlan()

            sync()
            restartDispatch()
        }
    }

    /**
     * Matches by exact barcode equality. Unlike onStopChangeCount, it does not put a plan row
     * back.
     */
    fun delete(goods: GoodsWrapper) {
        updateTS()
        if (goods !is BarcodeGoodsWrapper) return

        list.firstOrNull { goods.barcode == it.barcode }?.let { item ->
            val index = list.indexOfFirst { item.barcode == it.barcode }
            if (index != -1) {
                list.removeAt(index)
            }

            channelRemovedItem.onNext(item.item.toBarcodeGoodsWrapper(item.barcode,
                    quantityPlan = item.quantity_plan ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto))

            sync()

            startDispatch()
        }
    }

    /**
     * Does not touch the dispatch timer. updateTS runs only after the bounds check, so an invalid
     * index leaves the activity time unchanged.
     */
    fun delete(index: Int) {
        if (index < 0 || index >= list.size) return

        updateTS()

        val item = list[index]

        list.removeAt(index)

        channelRemovedItem.onNext(item.item.toBarcodeGoodsWrapper(item.barcode,
                quantityPlan = item.quantity_plan ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto))

        sync()
    }

    /**
     * Adds the given barcodes to the frequent-goods cache, skipping any code already present.
     * Nothing happens if the cache list is null.
     */
    fun tryPreheat(items: List<APIItemBarcode>) {
        items.forEach {
            var barcode = it.barcode
            val itemOne = frequentGoodsManager.list?.item_list?.firstOrNull { it.barcode == barcode }
            // Надёжно уберегаем от дублирования
            if (itemOne == null) frequentGoodsManager.list?.item_list?.add(it)
        }
    }

    // план из строк заказа
    fun setPlanLines(items: List<APIOrderProduct>) {
        // Converts the order lines into wrappers with toGoodsWrapper(0) and treats them as the
        // plan.
        val extendedItems = items.map { it.toAPIItemExtended() }
        val plan = extendedItems.map { it.toGoodsWrapper(0) }
        setPlan(plan)
    }

    /**
     * Replaces the whole cart, including scanned rows. Only wrappers marked isInCart and having an
     * apiItem are kept. Each becomes two distinct status 2 rows with empty barcodes, one in list
     * and one in _plan, and both files are saved.
     */
    fun setPlan(items: List<GoodsWrapper>) {
        this.list.clear()
        this._plan.clear()
        items.forEach { wrapper ->
            if (wrapper.isInCart) {
                val item = wrapper.apiItem()
                item?.let {
                    this.list.add(OrderItem(wrapper.personalQuantity, null, 2, "", "", false, null, item))
                    // создадим параллельный список плановый
                    this._plan.add(OrderItem(wrapper.personalQuantity, null, 2, "", "", false, null, item))
                }
            }
        }
        sync()
        syncPlan()
    }

    /**
     * Emits items that carry a product id but match no plan row by item id.
     */
    val newItemWithProductId = PublishSubject.create<APIItemExtended>()
    /**
     * Items with id 0 or product_id 0 are never emitted.
     */
    fun checkReference(item: APIItemExtended) {
        // Ничего не делаем без product_id
        if (item.id == 0 || item.product_id == 0) return
        val value = _plan.firstOrNull { it.item.id == item.id }
        // Соответствует уже имеющемуся в плане - не озадачиваемся
        if (value != null) return
        // сигнализируем подписчику
        newItemWithProductId.onNext(item)
    }

    /**
     * Links the scanned row of itemId to plan item refId, then drops the plan row for refId from
     * list. It does nothing when itemId has no scanned row.
     */
    fun setReference(itemId: Int, refId: Int) {
        var index = list.indexOfFirst { !it.barcode.isBlank() && it.item.id == itemId }
        if (index < 0) return
        list[index].ref_id = refId
        // уберём из списка плановую позицию, на которую ссылается товар
        index = list.indexOfFirst { it.barcode.isBlank() && it.item.id == refId }
        if (index >= 0) {
            val copy = list[index]
            list.removeAt(index)
            channelRemovedItem.onNext(copy.item.toBarcodeGoodsWrapper(copy.barcode,
                    quantityPlan = copy.quantity_plan ?: 0f, status = copy.status, refId = copy.ref_id ?: 0, havePhoto = copy.havePhoto))
        }
        sync()
    }

    /**
     * Makes two passes from the end of the list, so a removal never shifts the indices still to be
     * visited. Pass one folds each plan row into a scanned row with the same id: for a plan row of
     * id 7 with quantity 3 and a scanned row of id 7, the plan row is removed and the scanned
     * row's quantity_plan becomes 3.
     */
    fun updatePlan() {
        // Плановые позиции (без штрихкода), для которых уже есть отсканированный товар, убираем из списка
        val scannedLines = list.filter { it.barcode != "" }.toMutableList()
        // идём с конца, т.к. элементы удаляются
        for (i in list.size-1 downTo 0) {
            if (list[i].barcode == "" ) {
                // Ищем под группу
                val scannedLine = scannedLines.firstOrNull { it.item.id == list[i].item.id }
                if (scannedLine != null) {
                    // Перенесём плановое количество в отсканированную позицию
                    val item = list[i]
                    scannedLine.quantity_plan = item.quantity
                    list.removeAt(i)
                    channelRemovedItem.onNext(item.item.toBarcodeGoodsWrapper(item.barcode,
                            quantityPlan = item.quantity_plan ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto))
                    // Обновим в корзине отсканированную позицию
                    val indexNewOne = list.indexOfFirst { it.item.id == item.item.id }
                    if (indexNewOne >= 0) {
                        val newItem = list[indexNewOne].item.toBarcodeGoodsWrapper(list[indexNewOne].barcode, list[indexNewOne].quantity_plan
                                ?: 0f, status = list[indexNewOne].status, refId = list[indexNewOne].ref_id ?: 0, havePhoto = list[indexNewOne].havePhoto)
                        newItem.apiItem()?.tenant?.quantity = 0f
                        newItem.changeAmount(list[indexNewOne].quantity)
                        channelChangedItem.onNext(Pair(newItem, indexNewOne))
                    }
                }
            }
        }
        // Pass two merges exactly two scanned rows with the same id. For rows at 0 and 4 with
        // quantities 1 and 2, the row at 4 is removed and row 0 becomes 3. Groups of three or more
        // are left as they are.
        for (i in list.size-1 downTo 0) {
            // Ищем, а не "сборка" ли это?
            if (list[i].barcode != "" ) {
                // Ищем под группу
                val count = list.count { it.item.id == list[i].item.id }
                if (count == 2) {
                    // Перенесём количество в другую позицию с тем же товаром
                    val item = list[i]
                    list.removeAt(i)
                    channelRemovedItem.onNext(item.item.toBarcodeGoodsWrapper(item.barcode,
                            quantityPlan = item.quantity_plan ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto))
                    // Обновим в корзине оставшуюся позицию
                    val indexNewOne = list.indexOfFirst { it.item.id == item.item.id }
                    if (indexNewOne >= 0) {
                        list[indexNewOne].quantity += item.quantity

                        val newItem = list[indexNewOne].item.toBarcodeGoodsWrapper(list[indexNewOne].barcode, list[indexNewOne].quantity_plan
                                ?: 0f, status = list[indexNewOne].status, refId = list[indexNewOne].ref_id ?: 0, havePhoto = list[indexNewOne].havePhoto)
                        newItem.apiItem()?.tenant?.quantity = 0f
                        newItem.changeAmount(list[indexNewOne].quantity)
                        channelChangedItem.onNext(Pair(newItem, indexNewOne))
                    }
                }
            }
        }
    }

    /**
     * Saves both now-empty lists. No removal is emitted, so observers must re-read goods.
     */
    open fun clear() {
        list.clear()
        _plan.clear()

        sync()
        syncPlan()
    }

    /****************************************************************************
     * Counter ProgressBar Reduce Stepper
     */
    var deferredCounter: SNGRunnable? = null

    /**
     * Weight rows can only be decreased, and any decrease zeroes them. Piece rows are clamped
     * between 0 and 999: 3 with step -5 gives 0, and 997 with step +5 gives 999. A row at 0 stays
     * in the list until onStopChangeCount.
     */
    private fun incDecItem(aIndex: Int, aStep: Float) {
        if (aIndex < 0 || aIndex >= list.size) return
        // Запрещаем штучный инкремент весового одиночного штрихкода
        if (list[aIndex].item.is_weight && aStep > 0 ) return

        updateTS()

        if (aStep < 0 ) {
            if (list[aIndex].quantity + aStep <= 0 || list[aIndex].item.is_weight ) list[aIndex].quantity = 0f
            else list[aIndex].quantity += aStep
        }
        else {
            if (list[aIndex].quantity + aStep > 999f ) list[aIndex].quantity = 999f
            else list[aIndex].quantity += aStep
        }

        val newItem = list[aIndex].item.toBarcodeGoodsWrapper(list[aIndex].barcode, list[aIndex].quantity_plan
                ?: 0f, status = list[aIndex].status, refId = list[aIndex].ref_id ?: 0, havePhoto = list[aIndex].havePhoto)
        newItem.apiItem()?.tenant?.quantity = 0f
        newItem.changeAmount(list[aIndex].quantity)

        channelChangedItem.onNext(Pair(newItem, aIndex))
        sync()
    }

    /**
     * Runs on the main looper, so repeated steps change list on the main thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Delay before the first step and between repeated steps, in milliseconds.
     */
    private val CHANGE_COUNT_DELAY = 400L
    /**
     * Holds the row index and the latest swipe progress. onChangeCount rewrites step while the
     * swipe continues.
     */
    class SNGRunnable (
            var scanNGo: ScanNGoBase,
            var index: Int,
            var step: Float
    ) : Runnable {
        /**
         * A progress above 0.6 in magnitude gives a step of ±5, otherwise ±1. For example 0.7
         * gives 5, -0.3 gives -1, and 0 gives -1. It then reposts the current deferredCounter, so
         * clearing that field ends the repetition.
         */
        override fun run() {
            // при сильном сдвиге шаг 5, иначе 1
            var step = if (Math.abs(step) > 0.6) (if (step > 0) 5f else -5f) else (if (step > 0) 1.0f else -1.0f)
            scanNGo.incDecItem(index, step)
            // повторяем, пока счётчик активен
            scanNGo.deferredCounter?.let { scanNGo.handler.postDelayed(it, scanNGo.CHANGE_COUNT_DELAY) }
        }
    }

    /**
     * Emits the row unchanged to mark it as being touched, cancels any pending counter and posts a
     * new one. A swipe released within 400 ms therefore changes nothing.
     */
    override fun onStartChangeCount(position: Int, progress: Float) {
        if (position < 0 || position >= list.size) return

        // Задействовали - отметим в корзине
        val newItem = list[position].item.toBarcodeGoodsWrapper(list[position].barcode, list[position].quantity_plan
                ?: 0f, status = list[position].status, refId = list[position].ref_id ?: 0, havePhoto = list[position].havePhoto)
        channelChangedItem.onNext(Pair(newItem, position))

        // Для точечно/однократного и для непрерывно/дальнейшего изменения значения
        deferredCounter?.let {
            handler.removeCallbacks(it)
            deferredCounter = null
        }
        deferredCounter = SNGRunnable(this, position, progress)
        deferredCounter?.let {
            handler.postDelayed(it, CHANGE_COUNT_DELAY)
        }
    }

    /**
     * Only the step changes; the position argument is ignored, and the index fixed at start stays.
     */
    override fun onChangeCount(position: Int, progress: Float) {
        deferredCounter?.let {
            it.step = progress
        }
    }

    /**
     * Stops the repeating counter. If the row ended at quantity 0, it is deleted, lastItemId is
     * reset if it pointed at that item, and a copy of the matching plan row is put back before the
     * first plan row. The match is made by item id or by ref_id.
     */
    override fun onStopChangeCount(position: Int) {
        // остановим изменение
        deferredCounter?.let {
            handler.removeCallbacks(it)
            deferredCounter = null
        }


        if (position < 0 || position >= list.size || list[position].quantity != 0f ) return

        val id = list[position].item.id
        val refId = list[position].ref_id
        if (_lastItemId == id) {
            lastBarcode = null
            _lastItemId = 0
            lastItemId.onNext(_lastItemId)
        }
        delete(position)

        // вернём плановую позицию, если она была
        val item = _plan.firstOrNull { it.item.id == id || (refId != null && it.item.id == refId) }
        if (item != null) {
            var index = list.indexOfFirst { it.barcode == "" }
            if (index < 0 )index = list.size
            list.add(index, item.copy())

            val newItem = item.item.toBarcodeGoodsWrapper(item.barcode, item.quantity_plan
                    ?: 0f, status = item.status, refId = item.ref_id ?: 0, havePhoto = item.havePhoto)
            newItem.apiItem()?.tenant?.quantity = 0f
            newItem.changeAmount(item.quantity)
            channelAddedItem.onNext(Pair(newItem, index))
        }
    }
    /****************************************************************************
     * Bus
     */
    private val needSync = object : BroadcastReceiver() {
        // Triggered by the "server_connection_restore" broadcast registered in init.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!isActive) return
            restartDispatch()
        }
    }

    init {
        // Registered as not exported, so only broadcasts from this app reach it.
        context.registerReceiver(needSync, IntentFilter("server_connection_restore"), Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * The order matters: a cart older than an hour stops dispatch and may be cleared before
     * anything else. With no rows of status 0 or 1, the timer is stopped. Otherwise one request is
     * sent per unresolved row on each call.
     */
    fun dispatch() {
        // прошло много времени с последнего изменения, сбросим список
        if (isTimeOver()) {
            stopDispatch()

            if (clearCountdownEnabled)
                clear()

            return
        }
        if (isNoWork()) {
            stopDispatch()
            return
        }

        // обработка ошибок в цикле не нужна, если они возникнут запрос завершится ничем
        for (item in list) {
            if(item.status != 0 && item.status != 1) continue
            doRequest(item.barcodeSrc)
        }
    }

    /**
     * Before the first updateTS, ts is 0, so this is true.
     */
    fun isTimeOver() = System.currentTimeMillis() - ts > actualPeriod
    fun isNoWork() = !list.any { it.status == 0 || it.status == 1 }

    private fun doRequest(barcodeSrc: String) {
        val isSkuOnly = barcodeSrc.startsWith("sku: ")
        val barcode: String
        val param: String
        if (isSkuOnly) {
            barcode = "@" + barcodeSrc.drop(5)
            param = "item"
        } else {
            barcode = barcodeSrc
            param = "barcode"
        }
        val observable = goodsInteractor.getListByBarcodeF(param, requestParam, barcode).async()

        // The row is looked up again by prefix, because list may have changed while the request
        // ran. Only the first returned item is used. If nothing is found, the row keeps its status
        // and is requested again on the next dispatch.
        observable.subscribeSafe { result ->
            val itemOne = list.firstOrNull { !it.barcode.isBlank() && barcodeSrc.startsWith(it.barcode) }
            var isFounded = itemOne != null && result.itemList.isNotEmpty()
            if (isFounded) {
                itemOne!!.item = result.itemList[0]
                // штучный товар - округлим количество
                if (!itemOne!!.item.is_weight ) itemOne!!.quantity = Math.rint( itemOne!!.quantity.toDouble() ).toFloat()

                itemOne!!.item.tenant?.prefer_piece_quantity = false
                onItemReceivedFromServer(itemOne!!.item)
                itemOne.status = 2

                val newItem = itemOne.item.toBarcodeGoodsWrapper(itemOne.barcode, itemOne.quantity_plan
                        ?: 0f, status = itemOne.status, refId = itemOne.ref_id ?: 0, havePhoto = itemOne.havePhoto)
                newItem.apiItem()?.tenant?.quantity = 0f
                newItem.changeAmount(itemOne.quantity)

                val index = list.indexOf(itemOne)
                channelChangedItem.onNext(Pair(newItem, index))

                // lastItemId is refreshed only when this reply is for the most recently scanned
                // code.
                if (lastBarcode == barcodeSrc) {
                    updateLast(barcodeSrc, index)
                }
            }
            if (isFounded) {
                // Проверим, есть ли товар в плане
                if (result.itemList.size > 0 ) checkReference(result.itemList[0])
                updatePlan()
                sync()
            }
        }
    }

    /**
     * The first check avoids a coroutine when a timer exists. The check on the main thread guards
     * against two callers racing.
     */
    fun startDispatch() {
        if (timer != null) return

        GlobalScope.async(Dispatchers.Main) {
            if (timer == null) this@ScanNGoBase.startDispatchTimer()
        }
    }

    /**
     * Unlike startDispatch, this always restarts, even if a timer is running.
     */
    fun restartDispatch() {
        GlobalScope.async(Dispatchers.Main) {
            this@ScanNGoBase.restartDispatchTimer()
        }
    }

    fun stopDispatch() {
        GlobalScope.async(Dispatchers.Main) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Сохранение
     */
    private fun sync() {
        // Copies the list so the background save does not iterate a list that the main thread
        // keeps mutating. The row objects themselves are still shared.
        val items = list.toMutableList()
        Completable.complete().doOnComplete { save(items) }.async().subscribeEmpty()
    }

    /**
     * Writes the live list synchronously on the caller's thread.
     */
    fun save() {
        save(list)
    }

    /**
     * Does nothing without a file name. Each call overwrites the file with a timestamped
     * ScanNGoKeep, and errors are only printed.
     */
    private fun save(items: MutableList<OrderItem>) {
        val filename = fileName ?: return
        try {
            FileOutputStream(File(context.filesDir, filename)).use { fileOutputStream ->
                OutputStreamWriter(fileOutputStream).use {
                    val data = ScanNGoKeep(System.currentTimeMillis(), items)
                    it.write(gson.toJson(data))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun syncPlan() {
        Completable.complete().doOnComplete { savePlan() }.async().subscribeEmpty()
    }

    /**
     * Uses the same file name prefixed with "plan_", and writes the live _plan.
     */
    fun savePlan() {
        val filename = fileName ?: return
        try {
            FileOutputStream(File(context.filesDir, "plan_"+filename)).use { fileOutputStream ->
                OutputStreamWriter(fileOutputStream).use {
                    val data = ScanNGoKeep(System.currentTimeMillis(), _plan)
                    it.write(gson.toJson(data))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Восстановление
     */
    fun load() {
        // Reads both files and takes the later timestamp: with the cart saved at 10:00 and the
        // plan at 10:30, the plan's time decides. If that time is over an hour old and clearing is
        // enabled, both lists are cleared. A missing file empties its list. A read error leaves
        // both lists unchanged, since they are assigned only after both reads.
        val filename = fileName ?: return
        try {
            var keep: ScanNGoKeep? = null
            var item = File(context.filesDir, filename)
            if (item.exists()) {
                FileInputStream(item).use { fileInputStream ->
                    InputStreamReader(fileInputStream).use {
                        keep = gson.fromJson(it, ScanNGoKeep::class.java)
                    }
                }
            }


            var keepPlan: ScanNGoKeep? = null
            var itemPlan: File? = null
            itemPlan = File(context.filesDir, "plan_"+filename)
            if (itemPlan.exists()) {
                FileInputStream(itemPlan).use { fileInputStream ->
                    InputStreamReader(fileInputStream).use {
                        keepPlan = gson.fromJson(it, ScanNGoKeep::class.java)
                    }
                }
            }

            // берём более позднюю из двух отметок времени
            val keepTs = keep?.ts
            val planTs = keepPlan?.ts
            val ts = if (keepTs != null && (planTs == null || keepTs >= planTs)) keepTs else planTs

            // прошло много времени с последнего изменения, сбросим список
            if (ts != null && clearCountdownEnabled && System.currentTimeMillis() - ts > actualPeriod) {
                clear()
                return
            }

            // The lists are replaced without emitting on any subject, so observers must re-read
            // goods after load.
            keep?.items?.let { list = it.toMutableList() } ?: run { list.clear() }
            // Быстренько лепим плановые позиции
            keepPlan?.items?.let { _plan = it.toMutableList() } ?: run { _plan.clear() }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Marks the first row with this item id as having a photo, announces the change and saves.
     */
    fun addPhotoIconMark(itemId: Int) {
        val index = list.indexOfFirst { it.item.id == itemId }
        list[index].havePhoto = true
        val newItem = list[index].item.toBarcodeGoodsWrapper(list[index].barcode, list[index].quantity_plan
                ?: 0f, status = list[index].status, refId = list[index].ref_id ?: 0, havePhoto = list[index].havePhoto)
        channelChangedItem.onNext(Pair(newItem, index))

        sync()
    }


}
