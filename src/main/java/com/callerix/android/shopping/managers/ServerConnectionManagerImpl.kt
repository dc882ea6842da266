/*
 * Tracks connectivity by registering a receiver for CONNECTIVITY_ACTION when the object is
 * constructed. Each broadcast recomputes isLost, and its setter sends the lost or restore
 * broadcast only when the value changes.
 */
package com.callerix.android.shopping.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION

import com.callerix.android.shopping.utils.isConnectedToInternet

internal class ServerConnectionManagerImpl(val appContext: Context) : ServerConnectionManager {

    // Broadcasts only when the state actually flips
    override var isLost = false

        set(value) {
            // Setting the same value again matches neither branch, so the field is not written and
            // nothing is broadcast.
            when {
                !field && value -> {
                    field = value
                    appContext.sendBroadcast(Intent(ServerConnectionManager.SERVER_CONNECTION_LOST))
                }
                field && !value -> {
                    field = value
                    appContext.sendBroadcast(Intent(ServerConnectionManager.SERVER_CONNECTION_RESTORE))
                }
            }
        }

    private val connectivity = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            // A null context skips the update and leaves isLost unchanged.
            context?.let {
                isLost = !it.isConnectedToInternet()
            }
        }
    }

    init {
        appContext.registerReceiver(connectivity, IntentFilter(CONNECTIVITY_ACTION))
    }
}
