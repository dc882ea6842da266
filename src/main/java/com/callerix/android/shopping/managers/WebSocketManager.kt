/*
 * Keeps one OkHttp web socket open to the server's sync endpoint while the home activity has been
 * created and the user is authorized. It routes each incoming JSON package to the list, favorites
 * or recipe-favorites managers, to the order-change stream, or to the service-rating screen. Four
 * broadcast receivers, registered at construction, trigger connect, reconnect or an immediate
 * check. Connecting also schedules a 30-second timer whose check probes the socket with an empty
 * frame and rebuilds it when the send is refused. The socket and timer fields are touched from the
 * main thread, the timer thread and OkHttp callbacks, which is why connect is synchronized.
 */
package com.callerix.android.shopping.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.getAppId
import com.callerix.android.shopping.network.NetworkConstants
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.models.APIWSPackage
import com.callerix.android.shopping.persistance.SharedDataStore
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryServiceRateActivity
import com.callerix.android.shopping.utils.logDebug

import io.reactivex.subjects.PublishSubject

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class WebSocketManager(
    val context: Context,
    val gson: Gson,
    val violetListManager: VioletListManager,
    val favoritesManager: FavoritesManager,
    val recipesFavoritesManager: RecipesFavoritesManager,
    private val connectionManager: ServerConnectionManager,
    private val sharedDataManager: SharedDataStore,
    private val restUtil: RestTokenUtil) {

    /**
     * Emits order ids taken from "order_change" packages; as a PublishSubject it gives subscribers
     * only the ids pushed after they subscribe.
     */
    val deliveryOrderChange = PublishSubject.create<Int>()

    private var client: OkHttpClient? = null
    private var socket: WebSocket? = null
    /**
     * Set once the periodic check is scheduled; nothing here sets it back to null, so the timer
     * then runs for the life of this object.
     */
    private var timer: Timer? = null
    private val violetWebSocketListener = VioletWebSocketListener()

    private val homeResumed = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, i: Intent?) {
            connect()
        }
    }

    /**
     * Runs one check at once on the main thread, then makes sure the periodic timer exists.
     */
    private val connectionRestore = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, i: Intent?) {
            GlobalScope.async(Dispatchers.Main) {
                check()
            }
            startChecking()
        }
    }

    /**
     * Clearing the socket first makes the following check see null and call connect, so a fresh
     * socket replaces the lost one.
     */
    private val connectionLost = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, i: Intent?) {
            GlobalScope.async(Dispatchers.Main) {
                if (socket != null) {
                    socket?.cancel()
                    socket = null
                }
                check()
            }
            startChecking()
        }
    }

    /**
     * Drops any open socket and connects again, so the new socket carries the auth token current
     * at this moment.
     */
    private val reconnectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, i: Intent?) {
            GlobalScope.async(Dispatchers.Main) {
                reconnect()
            }
        }
    }

    init {
        context.registerReceiver(homeResumed, IntentFilter("home_activity_resumed"), Context.RECEIVER_NOT_EXPORTED)
        context.registerReceiver(connectionRestore, IntentFilter("server_connection_restore"), Context.RECEIVER_NOT_EXPORTED)
        context.registerReceiver(connectionLost, IntentFilter("server_connection_lost"), Context.RECEIVER_NOT_EXPORTED)
        context.registerReceiver(reconnectionReceiver, IntentFilter("violet_user_authorized"), Context.RECEIVER_NOT_EXPORTED)
        // The 30-second ping interval keeps the socket active between the manager's own 30-second
        // empty-frame probes.
        client = OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    private fun reconnect() {
        if (socket != null) {
            socket?.cancel()
            socket = null
        }
        connect()
    }

    @Synchronized
    private fun connect() {
        // Until the home activity exists, no socket is opened and no timer is started.
        if (!sharedDataManager.homeActivityCreated) {
            return
        }

        // An existing socket, or a missing authorization, only ensures the timer, so a later check
        // retries connecting.
        if (socket != null || !restUtil.isAuthorized()) {
            startChecking()
            return
        }

        val appId = context.getAppId()
        val authToken = restUtil.authToken

        val request: Request = Request.Builder()
            .url(NetworkConstants.SERVER_URL.replaceFirst("http", "ws") + "api/sync/")
            .addHeader("X-Requested-With", "XMLHttpRequest")
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("X-Device-Id", appId)
            .addHeader("X-Coalition-ID", "")
            .addHeader("X-App-Version", "0.0.7")
            .addHeader("X-Auth-Token", authToken)
            .build()
        // newWebSocket returns at once and connects in the background, so a non-null socket does
        // not yet mean open; the listener reports onOpen or onFailure later.
        socket = client?.newWebSocket(request, violetWebSocketListener)

        startChecking()
    }

    /**
     * Starts the periodic check at most once, and only after the home activity has been created.
     */
    private fun startChecking() {
        if (!sharedDataManager.homeActivityCreated) {
            return
        }

        if (timer != null) {
            return
        }
        // Checks the socket every 30 seconds and reconnects it when needed
        GlobalScope.async(Dispatchers.Main) {
            // Tested again on the main thread because two callers can both pass the outer check
            // before either coroutine sets the field; coroutines run one at a time on the main
            // thread, so only the first creates a timer.
            if (this@WebSocketManager.timer != null) return@async
            val timer = Timer(WebSocketManager::class.java.simpleName)
            // The delay of 0 runs the first check at once; later checks follow every 30000 ms on
            // the Timer's own background thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    check()
                }
            }, 0, 30000)
            this@WebSocketManager.timer = timer
        }
    }

    private fun check() {
        // A local copy keeps the null test and the send on the same socket even if another thread
        // replaces the field meanwhile.
        val currentSocket = socket
        if (currentSocket == null) {
            connect()
            return
        }
        // OkHttp's send returns false when the socket is closing, closed, failed or its outgoing
        // queue is full; the cancel and reconnect then run on the main thread.
        if (!currentSocket.send(ByteString.EMPTY)) {
            GlobalScope.async(Dispatchers.Main) {
                socket?.cancel()
                socket = null
                connect()
            }
        }
    }

    private inner class VioletWebSocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket?, response: Response?) {
            GlobalScope.async(Dispatchers.Main) {
                connectionManager.isLost = false
            }

            logDebug("WS::onOpen>")
        }

        /**
         * Serializing the raw text as a JSON string escapes its inner quotes, and the split starts
         * a new log line at each space followed by an escaped quote.
         */
        override fun onMessage(webSocket: WebSocket?, text: String?) {
            val prettyGson = GsonBuilder().setPrettyPrinting().create()
            val prettyText = prettyGson.toJson(text)

            logDebug("WS::onMessage>")
            for (s in prettyText.split(" \\\"")) {
                logDebug("\"" + s)
            }

            logDebug("--------------")

            // Malformed JSON is logged and dropped; a null text also leaves the package null, so
            // the message is ignored.
            var wsPackage: APIWSPackage? = null
            try {
                if (text != null) {
                    wsPackage = prettyGson.fromJson(text, APIWSPackage::class.java)
                }
            } catch (ex: JsonSyntaxException) {
                logDebug("WS::onMessage>JsonSyntaxException> " + ex.localizedMessage)
            }
            if (wsPackage == null) {
                return
            }
            // Packages are dispatched by type; any type not matched below is ignored.
            if (wsPackage?.type == "list") {
                if (wsPackage != null && wsPackage.payload != null) {
                    violetListManager.onWebSocketMessageReceived(wsPackage.payload!!)
                }
            } else if (wsPackage?.type == "item_collection") {
                if (wsPackage != null && wsPackage.payload != null) {
                    // Only the "favorites" collection is handled, and only when item and state are
                    // both present: true adds the item, false deletes it by id.
                    if (wsPackage.payload!!.collection == "favorites" &&
                        wsPackage.payload!!.item != null &&
                        wsPackage.payload!!.state != null
                    ) {
                        if (wsPackage.payload!!.state!!) {
                            favoritesManager.add(wsPackage.payload!!.item!!, false)
                        } else {
                            favoritesManager.del(wsPackage.payload!!.item!!.id, false)
                        }
                    }
                }
            } else if (wsPackage?.type == "recipe_collection") {
                if (wsPackage != null && wsPackage.payload != null) {
                    // Same rule as item favorites, applied to recipes.
                    if (wsPackage.payload!!.collection == "favorites" &&
                        wsPackage.payload!!.recipe != null &&
                        wsPackage.payload!!.state != null
                    ) {
                        if (wsPackage.payload!!.state!!) {
                            recipesFavoritesManager.add(wsPackage.payload!!.recipe!!, false)
                        } else {
                            recipesFavoritesManager.del(wsPackage.payload!!.recipe!!.id, false)
                        }
                    }
                }
            } else if (wsPackage?.type == "order_change") {
                if (wsPackage != null && wsPackage.payload != null) {
                    val order_id = wsPackage.payload!!.order_id
                    if (order_id != null) {
                        deliveryOrderChange.onNext(order_id)
                    }
                }
            } else if (wsPackage?.type ?: null == "order.close_wait") {
                if (wsPackage != null && wsPackage.payload != null) {
                    val order_id = wsPackage.payload!!.order_id
                    if (order_id != null) {
                        // This runs on OkHttp's callback thread; FLAG_ACTIVITY_NEW_TASK is
                        // required when the context is not an Activity.
                        context.appStartActivity(DeliveryServiceRateActivity::class.java) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            putExtra("extra_delivery_service_rate_order_id", order_id)
                        }
                    }
                }
            }
        }

        /**
         * Only logs; the socket field stays set, so the next check's send is refused and triggers
         * a reconnect.
         */
        override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
            logDebug("WS::onClosed> $code / $reason")
        }

        /**
         * Marks the connection as lost on the main thread; the socket field is left set here, so
         * recovery comes from the next check's refused send.
         */
        override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
            GlobalScope.async(Dispatchers.Main) {
                connectionManager.isLost = true
            }

            logDebug("WS::onFailure> " + t?.message)
        }
    }
}
