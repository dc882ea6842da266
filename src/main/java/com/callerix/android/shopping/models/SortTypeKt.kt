/*
 * Stores a SortType in a Bundle or Intent by ordinal and reads it back, so reordering the enum
 * constants changes what saved values mean.
 */
@file:JvmName("SortTypeKt")

package com.callerix.android.shopping.models

import android.content.Intent
import android.os.Bundle

private const val KEY_SORT_TYPE = "key.sort.type"

fun Bundle.putSortType(sortType: SortType) = apply {
    putInt(KEY_SORT_TYPE, sortType.ordinal)
}

fun Bundle.putMapFlag(mapFlag: Boolean) = apply {
    putBoolean("mapflag", mapFlag)
}

fun Bundle.getSortType(): SortType {
    val ordValue = getInt(KEY_SORT_TYPE, SortType.DEFAULT.ordinal)
    // A Bundle without the key yields DEFAULT; an ordinal past the enum's size throws.
    return SortType.values()[ordValue]
}

fun Intent.putSortType(sortType: SortType) = apply {
    putExtra(KEY_SORT_TYPE, sortType.ordinal)
}

fun Intent.getSortType(): SortType? {
    val ordValue = getIntExtra(KEY_SORT_TYPE, -1)
    // -1 marks a missing extra, so the caller gets null instead of a default.
    return if (ordValue == -1) null else SortType.values()[ordValue]
}
