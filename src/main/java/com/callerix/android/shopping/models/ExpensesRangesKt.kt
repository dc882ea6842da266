/*
 * Stores and reads a BaseRange as a Parcelable in an Android Bundle. A shared default key is used
 * unless the caller passes another.
 */
@file:JvmName("ExpensesRangesKt")

package com.callerix.android.shopping.models

import android.os.Bundle

private const val KEY_EXP_RANGE = "key.exp.range"

fun Bundle.putExpensesRange(
    item: BaseRange,
    key: String = KEY_EXP_RANGE
) = apply {
    putParcelable(key, item)
}

fun Bundle.getExpensesRange(
    key: String = KEY_EXP_RANGE
) = getParcelable<BaseRange>(key)

fun BaseRange.toBundle() = Bundle().putExpensesRange(this)
