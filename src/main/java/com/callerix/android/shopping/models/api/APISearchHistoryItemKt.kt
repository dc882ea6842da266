package com.callerix.android.shopping.models.api

/**
 * Fallback item with no type, query or position.
 */
fun APISearchHistoryItem?.orEmpty(): APISearchHistoryItem = this ?: APISearchHistoryItem()
