/*
 * Assigns a repeating timer that dispatches at once, then every requestInterval.
 */
package com.callerix.android.shopping.managers

import kotlin.concurrent.timer

fun ScanNGoBase.startDispatchTimer() {
  timer = timer("ScanNGo", false, 0, requestInterval) {
    dispatch()
  }
}
