/*
 * Callback for requesting the next page, identified by an Int page number.
 */
package com.callerix.android.shopping.utils

interface PaginatorListener {
    fun onRequestNextPage(page: Int)
}
