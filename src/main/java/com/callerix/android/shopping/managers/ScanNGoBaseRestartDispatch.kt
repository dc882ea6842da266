/*
 * Cancels the timer, dispatches once, then reschedules with zero delay, which dispatches again.
 */
package com.callerix.android.shopping.managers

import kotlin.concurrent.timer

fun ScanNGoBase.restartDispatchTimer() {
  timer?.cancel()
  timer = null
  dispatch()
  timer = timer("ScanNGo", false, 0, requestInterval) {
    dispatch()
  }
}
