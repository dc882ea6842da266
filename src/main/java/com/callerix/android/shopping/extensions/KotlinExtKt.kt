/*
 * Small null-handling helpers: fallbacks, scoped blocks on non-null values, and single-item lists.
 */
package com.callerix.android.shopping.extensions

fun <T> withNonNull(obj: T?, block: T.() -> Unit)  {
    obj?.also { block.invoke(it) }
}

fun <T : Any> T.asList() = listOf(this)

fun Int?.orZero() = this ?: 0

infix fun <T> T?.orElse(els: T) = this ?: els
