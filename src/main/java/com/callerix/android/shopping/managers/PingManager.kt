/*
 * Runs a periodic ping to the server while the connection is up and the user is authorized.
 * Broadcasts drive it: "server_connection_lost" stops the timer, while "home_activity_resumed" and
 * "server_connection_restore" start it. Start and stop both change the shared timer field on the
 * main thread. Each tick first checks the connection and auth state, then sends an empty MQPackage
 * and ignores the result.
 */
package com.callerix.android.shopping.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.callerix.android.shopping.interractors.MessageQueueInteractor
import com.callerix.android.shopping.interractors.base.async
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.models.MQPackage

import java.util.Timer

import kotlin.concurrent.timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class PingManager(
  val context: Context,
  val connectionManager: ServerConnectionManager,
  val networkTokenUtil: RestTokenUtil,
  val interactor: MessageQueueInteractor
) {

  private val connectionLost = object: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      stopDispatch()
    }
  }

  private val needSyncReceiver = object: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      startDispatch()
    }
  }

  init {
    // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within the app.
    context.registerReceiver(connectionLost, IntentFilter("server_connection_lost"), Context.RECEIVER_NOT_EXPORTED)
    // The same receiver instance is registered once for each action, so either broadcast starts
    // dispatching.
    listOf(
      "home_activity_resumed",
      "server_connection_restore"
    ).forEach { context.registerReceiver(needSyncReceiver, IntentFilter(it), Context.RECEIVER_NOT_EXPORTED) }
  }

  private var timer: Timer? = null

  // Pings every 30 seconds until stopped
  fun startDispatch() {
    GlobalScope.async(Dispatchers.Main) {
      // A timer that already exists means pinging is running, so repeated resume or restore
      // broadcasts do not stack extra timers.
      timer?.apply { return@async }
      // A zero initial delay pings at once, and then every 30 000 ms on a non-daemon timer thread.
      val timer = timer("ping", false, 0, 30_000) {
        dispatch()
      }
      this@PingManager.timer = timer
    }
  }

  fun stopDispatch() {
    GlobalScope.async(Dispatchers.Main) {
      timer?.cancel()
      timer = null
    }
  }

  /**
   * Runs on the timer thread, and each tick can end its own timer when the connection is lost or
   * auth is gone.
   */
  fun dispatch() {
    if (connectionManager.isLost) {
      stopDispatch()
      return
    }
    if (!networkTokenUtil.isAuthorized()) {
      stopDispatch()
      return
    }
    doPing()
  }

  fun doPing() {
    val mqPackage = MQPackage()
    // The empty subscribe block discards both the response and any error.
    interactor.events(mqPackage)
      .async()
      .subscribeSafe { }
  }

}
