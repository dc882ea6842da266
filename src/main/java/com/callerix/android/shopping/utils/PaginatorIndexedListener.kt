/*
 * Callback for requesting the next batch of items, identified by a Long index.
 */
package com.callerix.android.shopping.utils

interface PaginatorIndexedListener {
    fun onRequestNextInd(ind: Long)
}
