/*
 * Keeps outgoing user actions in a persistent data store and sends them to the server in packages
 * grouped by type. These actions are favourites, recipe favourites, tracked events, ratings,
 * comments, polls and order ratings. Each push method appends one row with a fresh UUID and then
 * starts a repeating timer. On each tick the timer runs dispatch, which advances row states, cuts
 * packages for each type and sends them through the interactor. onPackageReceived then marks the
 * returned package or messages as done or failed. Broadcast receivers registered at construction
 * clean up and restart dispatch, stop it on connection loss, and restart it on connection restore.
 */
package com.callerix.android.shopping.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.interractors.MessageQueueInteractor
import com.callerix.android.shopping.interractors.base.async
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.models.MQPackage
import com.callerix.android.shopping.network.models.MQPayload
import com.callerix.android.shopping.network.models.MQResponsePackage
import com.callerix.android.shopping.network.models.MQResponseStatus
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.mqlist.MQDSItem
import com.callerix.android.shopping.persistance.mqlist.MQState
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.TimeSyncUtil

import java.util.LinkedHashMap
import java.util.Timer
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class MessageQueueManagerImpl(
    private val context: Context,
    private val gson: Gson,
    private val connectionManager: ServerConnectionManager,
    private val networkTokenUtil: RestTokenUtil,
    private val dataStore: MessageQueueDataStore,
    private val interactor: MessageQueueInteractor,
    private val profileRepository: ProfileRepository,
    private val analyticsInteractor: AnalyticsInteractor,
    private val timeSyncUtil: TimeSyncUtil
) : MessageQueueManager {

    /**
     * Null while no dispatch loop runs. Writes happen only in coroutines on Dispatchers.Main, so
     * they follow one another.
     */
    private var timer: Timer? = null

    //region Broadcast receivers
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

    private val needSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            startDispatch()
        }
    }
    //endregion

    init {
        // All three receivers are registered as not exported, so broadcasts from other apps do not
        // reach them.
        context.registerReceiver(this.homeResumed, IntentFilter("home_activity_resumed"), Context.RECEIVER_NOT_EXPORTED)
        context.registerReceiver(this.connectionLost, IntentFilter("server_connection_lost"), Context.RECEIVER_NOT_EXPORTED)
        // The list holds one action, so needSyncReceiver is registered once. Any action name added
        // here would also restart dispatch.
        for (intentName in listOf("server_connection_restore")) {
            context.registerReceiver(this.needSyncReceiver, IntentFilter(intentName), Context.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Runs when the home screen resumes. It drops finished rows, then drops failed rows and counts
     * them. It logs a warning event if any failed rows were dropped or more than 100 rows remain,
     * and then restarts dispatch. For example, 0 failed rows with 101 remaining still logs an
     * event with failed_count 0 and rest_count 101, while 0 with 100 remaining logs nothing.
     */
    private fun check() {
        if (!dataStore.clearDoneRows()) {
            logDebug("dispatch> dataStore clearDoneRows failed")
        }

        val clearFailedRows = dataStore.clearFailedRows()
        val rowsCount = dataStore.getRowsCount()

        if (clearFailedRows > 0 || rowsCount > 100) {
            analyticsInteractor.logEvent("mqWarning",
                LinkedHashMap<String, Any>().also {
                    it["user_id"] = profileRepository.currentUser.idUser
                    it["failed_count"] = clearFailedRows
                    it["rest_count"] = rowsCount
                })
        }
        startDispatch()
    }

    /**
     * The item id becomes the row's uid. The favourite flag is stored as the payload, "1" when
     * set.
     */
    override fun pushFave(itemId: Int, is_favorite: Boolean) {
        val type = MQEntityType.FAVE.value
        val uuid = UUID.randomUUID().toString()
        this.dataStore.append(type, uuid, itemId.toString(), if (is_favorite) "1" else "")
        startDispatch()
    }

    override fun pushRecipeFave(recipeId: Int, is_favorite: Boolean) {
        val type = MQEntityType.RECIPE_FAVE.value
        val uuid = UUID.randomUUID().toString()
        this.dataStore.append(type, uuid, recipeId.toString(), if (is_favorite) "1" else "")
        startDispatch()
    }

    /**
     * The uid is a second random UUID here, so tracked events never share a uid. Rate, comment and
     * order-rate rows instead use the item or order id as their uid.
     */
    override fun pushTrackEvent(data: MQPayload) {
        val json = gson.toJson(data)
        val type = MQEntityType.TRACK_EVENT.value
        val uuid = UUID.randomUUID().toString()
        val itemId = UUID.randomUUID().toString()
        this.dataStore.append(type, uuid, itemId, json)
        startDispatch()
    }

    /**
     * A payload without item_id is dropped and nothing is stored, yet dispatch is still started.
     */
    override fun pushRate(data: MQPayload) {
        val itemId = data.item_id
        if (itemId != null) {
            val json = gson.toJson(data)
            val type = MQEntityType.RATE.value
            val uuid = UUID.randomUUID().toString()
            val uid = itemId.toString()
            this.dataStore.append(type, uuid, uid, json)
        }
        startDispatch()
    }

    override fun pushComment(data: MQPayload) {
        val itemId = data.item_id
        if (itemId != null) {
            val json = gson.toJson(data)
            val type = MQEntityType.COMMENT.value
            val uuid = UUID.randomUUID().toString()
            val uid = itemId.toString()
            this.dataStore.append(type, uuid, uid, json)
        }

        startDispatch()
    }

    override fun pushPoll(data: MQPayload) {
        val json = gson.toJson(data)
        val type = MQEntityType.POLL.value
        val uuid = UUID.randomUUID().toString()
        val uid = UUID.randomUUID().toString()
        this.dataStore.append(type, uuid, uid, json)
        startDispatch()
    }

    /**
     * Keyed by order_id instead of item_id. A null order_id drops the payload, the same way
     * pushRate does.
     */
    override fun pushOrderRate(data: MQPayload) {
        val orderId = data.order_id
        if (orderId != null) {
            val json = gson.toJson(data)
            val type = MQEntityType.ORDER_RATE.value
            val uuid = UUID.randomUUID().toString()
            val uid = orderId.toString()
            this.dataStore.append(type, uuid, uid, json)
        }
        startDispatch()
    }

    /**
     * A null type empties the whole store; otherwise only rows of that type are removed.
     */
    override fun clear(type: Int?) {
        type?.let {
            dataStore.clear(it)
        } ?: run {
            dataStore.clear()
        }
    }

    /**
     * Passes through the store's nullable answer unchanged, so null means the store could not
     * tell.
     */
    override fun isEmptyFave(): Boolean? {
        return dataStore.isEmpty(MQEntityType.FAVE.value)
    }

    /**
     * Starts one repeating timer that calls dispatch() on a non-daemon thread, first tick at once
     * and then every 100 ms. The null check repeated on the UI thread, where the timer is assigned,
     * keeps it to a single timer.
     */
    fun startDispatch() {
        if (timer != null) return

        GlobalScope.async(Dispatchers.Main) {
            if (timer == null) {
                timer = kotlin.concurrent.timer("MessageQueue", false, 0, 100) {
                    dispatch()
                }
            }
        }
    }

    /**
     * Cancellation is posted to the main thread, so the timer may fire one more tick before it
     * stops. That tick meets the same guards in dispatch.
     */
    fun stopDispatch() {
        GlobalScope.async(Dispatchers.Main) {
            this@MessageQueueManagerImpl.timer?.cancel()
            this@MessageQueueManagerImpl.timer = null
        }
    }

    /**
     * Runs on the timer thread every 100 ms. Whenever a guard fails it stops the loop, and a later
     * push, connection restore or home resume starts it again.
     */
    fun dispatch() {
        //region GUARD: connection checks
        if (connectionManager.isLost) {
            stopDispatch()
            return@dispatch
        }
        if (!networkTokenUtil.isAuthorized()) {
            stopDispatch()
            return@dispatch
        }
        // A null result from isNoWork counts as no work, so an unknown state stops the loop
        // instead of sending.
        if (this.dataStore.isNoWork() != false) {
            stopDispatch()
            return@dispatch
        }
        //endregion

        this.dataStore.markAllAddedToWIP()
        this.dataStore.markSendedTimeoutToWIP()
        this.dataStore.markFailed()

        val uniqueTypes = this.dataStore.getUniqueTypes()
        uniqueTypes?.let { types ->
            for (type in types) {
                // Runs once per type, before that type's packages are built.
                this.dataStore.markDoneNotActual(type)

                //create packages and send for each type
                do {
                    // Each pass cuts one new package for the type and sends it. The loop ends on
                    // the first empty package, which doRequest ignores. For example, if there is
                    // enough data for two packages, there are three passes: two sends and one
                    // empty package.
                    val packageId = this.dataStore.markNewPackage(type)
                    if (packageId == null) {
                        logDebug("dispatch> markNewPackage failed")
                        // This return ends the whole tick, not just this type. The timer keeps
                        // running, so the next tick tries again.
                        return  //cancel all operations because of the data store unrecoverable state
                    }
                    val items = this.dataStore.getPackage(packageId)
                    if (items == null) {
                        logDebug("dispatch> dataStore.getPackage(by: $packageId failed")
                        return  //cancel all operations because of the data store unrecoverable state
                    }
                    val depth = items.size
                    // doRequest only subscribes and returns at once. The loop therefore does not
                    // wait for the server, and replies reach onPackageReceived later.
                    this.doRequest(items)
                } while (depth > 0) //while there is more data
            }
        }
    }

    /**
     * Takes the type and package id from the first item, so every item is expected to share them.
     * It builds one MQPackage and picks the interactor call by type; an unrecognised type sends
     * nothing. The value from timeSyncUtil.start() goes along to the response handler.
     */
    private fun doRequest(items: List<MQDSItem>) {
        //region GUARD: unexpected empty data collection
        if (items.isEmpty() || items.size <= 0) {
            return
        }
        //endregion

        val type = items[0].type
        val id = items[0].packageId
        val started = timeSyncUtil.start()
        val mqp = MQPackage(gson, type, id, items)

        if (type == MQEntityType.FAVE.value) {
            interactor.catalogFave(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        } else if (type == MQEntityType.RECIPE_FAVE.value) {
            interactor.recipeFave(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        } else if (type == MQEntityType.TRACK_EVENT.value) {
            interactor.events(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        } else if (type == MQEntityType.RATE.value) {
            interactor.rate(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        } else if (type == MQEntityType.COMMENT.value) {
            interactor.comment(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        } else if (type == MQEntityType.POLL.value) {
            interactor.poll(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        } else if (type == MQEntityType.ORDER_RATE.value) {
            interactor.orderRate(mqp).async().subscribeSafe { onPackageReceived(started, it) }
        }
    }

    /**
     * Any server timestamp is passed first to timeSyncUtil, together with the start value from the
     * request. If the package has an id and an OK status, the whole package is marked done and the
     * messages are skipped. Otherwise each message with a uuid is marked DONE on OK status and
     * FAILED on any other or null status. Messages without a uuid leave their rows untouched.
     */
    private fun onPackageReceived(startUID: Long, pack: MQResponsePackage) {
        val messages = pack.messages
        val timeSyncTS = pack.ts
        if (timeSyncTS != null) {
            timeSyncUtil.calc(startUID, timeSyncTS)
        }

        pack.id?.let {
            if (pack.status == MQResponseStatus.OK.value) {
                this.dataStore.markPackageToDone(it)
                return
            }
        }

        messages?.let {
            for (message in it) {
                val status = message.status
                message.uuid?.let { uuid ->
                    if (status == null || status != MQResponseStatus.OK.value) {
                        this.dataStore.markTo(MQState.FAILED, uuid)
                    } else {
                        this.dataStore.markTo(MQState.DONE, uuid)
                    }
                }
            }
        }
    }
}
