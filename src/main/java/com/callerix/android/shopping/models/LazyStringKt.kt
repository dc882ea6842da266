/*
 * Shortcuts for wrapping strings and resource ids. A null LazyString becomes an empty plain
 * string.
 */
@file:JvmName("LazyStringKt")

package com.callerix.android.shopping.models

fun LazyString?.orEmpty(): LazyString = this ?: PlainString("")

fun String.toLazyString(): LazyString = LazyString.wrap(this)

fun Int.toLazyString(): LazyString = LazyString.wrap(this)
