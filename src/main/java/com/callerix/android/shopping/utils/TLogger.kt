/*
 * Single shared stopwatch, so timing can start and stop in different places.
 */
package com.callerix.android.shopping.utils

object TLogger: TimeoutLogger()
