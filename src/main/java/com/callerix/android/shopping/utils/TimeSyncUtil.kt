/*
 * Estimates the offset between server time and local time from one request round trip, then adds
 * it to the local clock. start tags a request, and calc applies only the reply that matches it.
 */
package com.callerix.android.shopping.utils

import com.callerix.android.shopping.extensions.toVioletTime
import java.util.Random

class TimeSyncUtil {
    var delta = 0.0
    private var startTimeStamp = 0.0 //start
    private var startUID: Long = 0

    init {
        println("TimeSyncUtil: $this")
    }

    fun start(): Long {
        //start
        startTimeStamp = System.currentTimeMillis().toVioletTime()
        startUID = Random().nextLong()

        return startUID
    }

    fun calc(startUID: Long, serverTimeStamp: Double) {
        // A reply whose id is not the one returned by the last start is dropped.
        if (startUID != this.startUID) return
        // Zero means no request is pending, as after stop or a finished calc.
        if (startTimeStamp < 0.0001) return

        val now = System.currentTimeMillis().toVioletTime()
        // Server time is compared with the midpoint of send and receive: start 100, now 102 and
        // server 150 give delta 49.
        delta = (serverTimeStamp - (startTimeStamp + now) * 0.5)
        stop()
        logDebug("TimeSyncUtil delta: $delta")
    }

    fun get(): Double {
        return delta + System.currentTimeMillis().toVioletTime()
    }

    /**
     * The server-corrected current time in milliseconds.
     */
    fun getNowMillis(): Long = (get() * 1000).toLong()

    fun stop() {
        startTimeStamp = 0.0
        startUID = 0
    }
}
