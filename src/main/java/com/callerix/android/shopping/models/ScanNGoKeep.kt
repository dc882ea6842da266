/*
 * Holds a list of order items together with a long value named ts.
 */
package com.callerix.android.shopping.models

data class ScanNGoKeep(val ts: Long, val items: List<OrderItem>)
