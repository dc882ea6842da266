/*
 * Keeps an in-memory list of goods wrappers, loaded from and saved back to GoodsListRepository,
 * and applies user edits to it: increment, decrement, set quantity, mark and delete. An edit to an
 * existing entry changes the wrapper in place, saves the whole list, re-emits it through rxitems
 * and notifies the composite listener. It then hands an MQListItem to push, either at once or
 * after a delay through a main-thread Handler. Broadcast receivers set sync flags and start or
 * stop a 100 ms timer that calls dispatch. check runs doSyncList, which calls doRequestSyncList
 * only if a tenant is set, a sync is needed and the last sync was long enough ago.
 */
package com.callerix.android.shopping.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.models.api.APIFreeTextMeta
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIItemTenantData
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper
import com.callerix.android.shopping.models.wrappers.toAPIListItemState
import com.callerix.android.shopping.network.models.APIWSPayload
import com.callerix.android.shopping.persistance.GoodsListRepository
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.mqlist.MQListItem
import com.callerix.android.shopping.persistance.mqlist.toMQItem
import com.callerix.android.shopping.utils.TimeSyncUtil
import com.callerix.android.shopping.utils.logDebug
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.Cache

/**
 * Persistence manager for goods list, handles receiving updates from network and to network for sync and network persist etc
 * changes in local memory collection and provides all those changes to listeners
 */
internal class VioletListManagerImpl(private val context: Context,
                                     private val gson: Gson,
                                     private val repository: GoodsListRepository,
                                     private val connectionManager: ServerConnectionManager,
                                     private val goodsInteractor: GoodsInteractor,
                                     private val profileRepository: ProfileRepository,
                                     private val messageQueueManager: MessageQueueManager,
                                     private val timeSyncUtil: TimeSyncUtil) : VioletListManager {

    /**
     * Replaced wholesale only by loadLocal and doClearPrivateStorages; edit methods change the
     * wrappers inside it but never add or remove entries, so del leaves a zero-quantity entry in
     * place.
     */
    override var items: List<GoodsWrapper> = mutableListOf()

    /**
     * Nothing is emitted at construction, so subscribers (also via rxGoods) get no list until the
     * first edit calls onNext.
     */
    override var rxitems: BehaviorSubject<List<GoodsWrapper>> = BehaviorSubject.create()
    override val personalListProgress = BehaviorSubject.create<Boolean>()

    /**
     * Runs before the fields declared below are initialised; loadLocal only touches repository and
     * items, both of which are ready at this point.
     */
    init {
        loadLocal()
    }

    /**
     * Read from the profile on every access, so it follows the user who is currently signed in.
     */
    private val userId: Int
        get() = profileRepository.currentUser.idUser

    /**
     * addListener and removeListener delegate to this one instance; every notification below goes
     * through it.
     */
    private var listener: MultipleListListener = MultipleListListener()

    override fun addListener(listener: VioletListListener) = this.listener.addListener(listener)

    override fun removeListener(listener: VioletListListener) = this.listener.removeListener(listener)

    private var needListForceRefresh = false

    /**
     * Routes through check, so this sync is subject to the 14-second throttle and the need flag.
     */
    private val homeResumed = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            check()
        }
    }


    private val connectionLost = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopDispatch()
        }
    }

    /**
     * Does the same as doMarkNeedSync.
     */
    private val needSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            needSyncListAfterDone = true
            startDispatch()
        }
    }

    /**
     * Like needSyncReceiver, but also sets needListForceRefresh.
     */
    private val listForceRefresh = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            needSyncListAfterDone = true
            needListForceRefresh = true
            startDispatch()
        }
    }

    /**
     * Null means no dispatch loop is running; startDispatch and stopDispatch change it only from
     * the main thread.
     */
    var timer: Timer? = null

    /**
     * Uses the main looper, so every deferred MQRunnable runs on the main thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    val deferredPushers: MutableList<MQRunnable> = mutableListOf()

    private var requestSyncList: Disposable? = null
    private var requestLists: Disposable? = null

    private var index = 0

    /**
     * Starts true, so the first doSyncList is not blocked by the need flag.
     */
    private var needSyncListAfterDone = true

    override fun printAll() {
        items.forEach {
            logDebug("${it.apiItem()?.id} ${it.isMarked} ${it.personalQuantity}")
        }
    }

    /**
     * Matches on catalog item id. Only a PersonalGoodsWrapper with a positive quantity is zeroed
     * and pushed. The removal notification, the save and the emit happen for any match, even one
     * already at zero.
     */
    override fun del(item: APIItemExtended, latency: Long) {
        items
                .firstOrNull { it.apiItem()?.id == item.id }
                ?.let {
                    if (it is PersonalGoodsWrapper && (it.item.quantity > 0)) {
                        it.item.quantity = 0F
                        if (latency == 0L) {
                            push(listOf(it.toMQItem()))
                        } else {
                            pushDeferred(it.toMQItem(), latency)
                        }
                    }
                    listener.onProductRemoved(it)
                    saveLocal()
                    rxitems.onNext(items)
                    listener.doUpdatePrice()
                }
    }

    /**
     * Matches on the list-entry id of personal wrappers only, and always pushes with no delay.
     */
    override fun del(listItemId: Long) {
        items
                .firstOrNull { (it as? PersonalGoodsWrapper)?.item?.id == listItemId }
                ?.let {
                    if (it is PersonalGoodsWrapper && (it.item.quantity > 0)) {
                        it.item.quantity = 0F
                        push(listOf(it.toMQItem()))
                    }
                    listener.onProductRemoved(it)
                    saveLocal()
                    rxitems.onNext(items)
                    listener.doUpdatePrice()
                }
    }

    /**
     * An item not yet in the list goes to add with a 500 ms delay; add does not insert it into
     * items, so this path sends no listener events.
     */
    override fun inc(item: APIItemExtended) {
        val found = items.firstOrNull { it.apiItem()?.id == item.id }
        if (found == null) {
            add(item, 500L)
            return
        }
        // The tolerance treats near-zero floats as empty, e.g. 0.00005 counts as zero, so
        // onProductAdded fires before the first step is applied.
        if (abs(found.personalQuantity) < 0.0001) {
            listener.onProductAdded(found)
        }
        val step: Float = found.apiItem()?.measure_step ?: 1F
        found.changeAmount(step)
        listener.onProductChanged(found)
        saveLocal()
        rxitems.onNext(items)
        listener.doUpdatePrice()
        if (found is PersonalGoodsWrapper) {
            pushDeferred(found.toMQItem(), 500L)
        }
    }

    /**
     * Builds a new wrapper with entry id 0 and one measure step (1 if unset), and forwards it only
     * to push; local state and listeners are left alone.
     */
    override fun add(item: APIItemExtended, latency: Long) {
        val step: Float = item.measure_step ?: 1F
        if (latency == 0L) {
            push(listOf(PersonalGoodsWrapper(0, item = item.toAPIListItemState()).also { it.changeAmount(step) }.toMQItem()))
        } else {
            pushDeferred(PersonalGoodsWrapper(0, item = item.toAPIListItemState()).also { it.changeAmount(step) }.toMQItem(), latency)
        }
    }

    override fun addAFew(item: APIItemExtended, quantity: Float) {
        push(listOf(PersonalGoodsWrapper(0, item = item.toAPIListItemState()).also { it.changeAmount(quantity) }.toMQItem()))
    }

    /**
     * quantities is read by position, so it must have at least as many entries as list.
     */
    override fun addBulk(list: List<APIItemExtended>, quantities: List<Float>) {
        val mqItems = arrayListOf<MQListItem>()
        list.forEachIndexed { index, i ->
            mqItems.add(PersonalGoodsWrapper(0, item = i.toAPIListItemState()).also { it.changeAmount(quantities[index]) }.toMQItem())
        }
        push(mqItems)
    }

    override fun addFreeText(text: String, meta: APIFreeTextMeta) {

    }

    /**
     * Nothing here clamps the result at zero; a result within 0.0001 of zero is reported as a
     * removal and any other result as a change.
     */
    override fun dec(item: APIItemExtended) {
        val found = items.firstOrNull { it.apiItem()?.id == item.id }
        if (found != null) {
            val step: Float = (found.apiItem()?.measure_step ?: 1F)
            found.changeAmount(-step)
            if (abs(found.personalQuantity) < 0.0001) {
                listener.onProductRemoved(found)
            } else {
                listener.onProductChanged(found)
            }
            saveLocal()
            rxitems.onNext(items)
            listener.doUpdatePrice()
            if (found is PersonalGoodsWrapper) {
                pushDeferred(found.toMQItem(), 500L)
            }
        }
    }

    /**
     * Clamps the requested value into 0..999, e.g. 1500 becomes 999 and -3 becomes 0.
     */
    override fun changeQuantityTo(itemId: Int, quantity: Float, isPiecesPriority: Boolean) {
        var quantity = quantity
        if (quantity > 999) {
            quantity = 999f
        }
        val found = items.firstOrNull { it.apiItem()?.id == itemId }
        if (found != null) {
            val apiItem: APIItemExtended? = found.apiItem()
            val modified = apiItem?.tenant ?: APIItemTenantData()
            modified.quantity = quantity
            if (modified.quantity < 0) modified.quantity = 0F
            modified.prefer_piece_quantity = isPiecesPriority
            (found as? PersonalGoodsWrapper)?.let {
                it.item.quantity = quantity
                if (it.item.quantity < 0) it.item.quantity = 0F
                modified.quantity = it.item.quantity
            }
            apiItem?.tenant = modified
            if (abs(found.personalQuantity) < 0.0001) {
                listener.onProductRemoved(found)
            } else {
                listener.onProductChanged(found)
            }
            saveLocal()
            rxitems.onNext(items)
            listener.doUpdatePrice()
            if (found is PersonalGoodsWrapper) {
                pushDeferred(found.toMQItem(), 500L)
            }
        }
    }

    /**
     * Only ever sets the mark, never clears it. A personal entry is pushed even if it was already
     * marked. Listeners get only doUpdatePrice, not onProductChanged.
     */
    override fun mark(item: APIItemExtended) {
        items
                .firstOrNull { it.apiItem()?.id == item.id }
                ?.let {
                    if (it.isMarked.not()) {
                        it.toggleMarked()
                        it.apiItem()?.tenant?.is_marked = true
                    }
                    if (it is PersonalGoodsWrapper)
                        push(listOf(it.toMQItem()))
                    saveLocal()
                    rxitems.onNext(items)
                    listener.doUpdatePrice()
                }
    }

    override fun mark(itemId: Int) {
        items
                .firstOrNull { it.apiItem()?.id == itemId }
                ?.let {
                    if (it.isMarked.not()) {
                        it.toggleMarked()
                        it.apiItem()?.tenant?.is_marked = true
                    }
                    if (it is PersonalGoodsWrapper)
                        push(listOf(it.toMQItem()))
                    saveLocal()
                    rxitems.onNext(items)
                    listener.doUpdatePrice()
                }
    }

    override fun dispatch() {

    }

    override fun push(items: List<MQListItem>) {

    }

    /**
     * Each stored state becomes a PersonalGoodsWrapper with 0 as its first argument; the subject
     * is not notified here.
     */
    override fun loadLocal() {
        items = repository.getListItems()
                .map { PersonalGoodsWrapper(0, item = it) }
                .toMutableList()
    }

    override fun saveLocal() {
        // Only personal wrappers are persisted; entries of any other wrapper type are dropped from
        // storage.
        repository.saveListItems(items.mapNotNull { (it as? PersonalGoodsWrapper)?.item })
    }

    override fun collisionManager(sourceType: CollisionManagerSourceType, states: List<APIListItemState>) {
        when (sourceType) {
            CollisionManagerSourceType.WebServiceChannel -> {

            }
            CollisionManagerSourceType.SyncListAnswer -> {

            }
        }
    }

    fun doRequestSyncList(force: Boolean) {

    }

    override fun onWebSocketMessageReceived(message: APIWSPayload) {}


    override fun onSuccessSendedPackage(packageId: Long) {

    }

    /**
     * Sets the need flag so the next doSyncList is allowed to proceed, and makes sure the dispatch
     * timer is running.
     */
    override fun doMarkNeedSync() {
        needSyncListAfterDone = true
        startDispatch()
    }

    override fun doResend(item: PersonalGoodsWrapper) {
        push(listOf(item.toMQItem()))
    }

    /**
     * The empty list is saved, so the stored list is overwritten too. rxitems is not emitted, so
     * subscribers keep the last list.
     */
    override fun doClearPrivateStorages() {
        clearHttpCache()
        items = mutableListOf()
        saveLocal()
        clearMessageQueue()
    }

    override fun clearHttpCache() {
        try {
            // The size is only the constructor limit (50 MiB = 52,428,800 bytes); delete removes
            // the cache directory's files whatever the size. Failures are only printed.
            Cache(File(context.cacheDir, "bv_http_cache"), 1024L * 1024L * 50L).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearMessageQueue(tenantId: Int?) {

    }

    /**
     * Falls back to zero with the item's unit, e.g. "0 kg" when measure_unit is "kg".
     */
    override fun getInListCountText(item: APIItemExtended): String {
        items.firstOrNull { it.apiItem()?.id == item.id }
                ?.let {
                    return it.getPersonalCountText(context)
                }
        return "0 ${item.measure_unit}"
    }

    /**
     * In the cart means a positive quantity and not marked; cartSize counts entries by the same
     * rule.
     */
    override fun existsInCart(item: APIItemExtended): Boolean {
        items.firstOrNull { it.apiItem()?.id == item.id }
                ?.let {
                    return (it.personalQuantity > 0) && !it.isMarked
                }
        return false
    }

    override val rxGoods: Observable<List<GoodsWrapper>> get() = rxitems

    override val cartSize: Int get() = items.count { (it.personalQuantity > 0) && !it.isMarked }

    /**
     * The outer check avoids launching a coroutine when a timer already exists. The inner check
     * runs on the main thread and stops two queued launches from both creating timers.
     */
    override fun startDispatch() {
        if (timer != null) return

        GlobalScope.async(Dispatchers.Main) {
            if (timer != null) return@async
            // Non-daemon timer. The first run is immediate, then one every 100 ms, and dispatch
            // runs on the timer thread, not the main thread.
            val newTimer = Timer("ListMessageQueue", false)
            newTimer.schedule(object : TimerTask() {
                override fun run() {
                    dispatch()
                }
            }, 0L, 100L)
            timer = newTimer
        }
    }

    /**
     * Cancels on the main thread and clears the field, so a later startDispatch can create a new
     * timer.
     */
    override fun stopDispatch() {
        GlobalScope.async(Dispatchers.Main) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Posted by pushDeferred; when run it pushes its single item, then asks the manager to drop a
     * pending runnable with the same listItemId.
     */
    class MQRunnable(var mq: VioletListManagerImpl,
                     var item: MQListItem) : Runnable {
        override fun run() {
            mq.push(listOf(item))
            mq.removeFromDeferred(item)
        }
    }

    private fun check() = doSyncList(false)

    /**
     * Both check and any forced caller go through this gate before doRequestSyncList.
     */
    private fun doSyncList(force: Boolean) {
        // Without a list tenant (0) no list sync is started.
        if (repository.currentTenantId == 0L) {
            return
        }

        val need = (force || needSyncListAfterDone)

        // Unless forced, skip when the list was synced less than 14 seconds ago
        if (!force && (timeSyncUtil.getNowMillis() - repository.lastSyncListTimestamp) < 1000 * 14 || !need) {
            return
        }

        doRequestSyncList(force)
    }

    /**
     * Each call posts its own runnable; earlier pending ones for the same item are not cancelled,
     * so two quick increments lead to two pushes.
     */
    override fun pushDeferred(item: MQListItem, time: Long) {
        deferredPushers.add(MQRunnable(this, item))
        handler.postDelayed(deferredPushers.last(), time)
    }

    override fun removeFromDeferred(item: MQListItem) {
        // Matches by listItemId, not by identity, so when several pending runnables share an id
        // the first in the list is removed, which may not be the one that just ran.
        val i = deferredPushers.indexOfFirst { it.item.listItemId == item.listItemId }
        if (i >= 0) {
            deferredPushers.removeAt(i)
        }
    }


}
