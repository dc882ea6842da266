/*
 * Measures the milliseconds between a start call and a stop call; diff returns stop minus start.
 */
package com.callerix.android.shopping.utils

open class TimeoutLogger() {
    private var timestart: Long = 0
    private var timestop: Long = 0

    fun start() { timestart = System.currentTimeMillis() }
    fun stop() { timestop = System.currentTimeMillis() }
    fun diff() = (timestop - timestart)
}
