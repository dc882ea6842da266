/*
 * On each scroll, asks the listener for the next page. It does so only when scrolling down or
 * right and when borderPos is within half a page of the loaded count.
 */
package com.callerix.android.shopping.utils

import com.callerix.android.shopping.models.api.APIPaginator

class Paginator(
    val listener: PaginatorListener,
) {
    private var isReachedEndOfList = false

    fun onScroll(
        direction: ScrollDirection,
        paginator: APIPaginator,
        borderPos: Int,
        localTotal: Int,
    ) {
        if (paginator.total == localTotal) {
            isReachedEndOfList = true
            return
        } else {
            isReachedEndOfList = false
        }

        when (direction) {
            ScrollDirection.DOWN, ScrollDirection.RIGHT -> {}
            else -> return
        }

        if (isReachedEndOfList) return

        // With per_page 20 and 40 loaded, borderPos 31 leaves 9, which is within 10, so it
        // requests. borderPos 25 leaves 15, so it returns.
        if (localTotal - borderPos > (paginator.per_page / 2)) {
            return
        }

        paginator.next_page?.let { listener.onRequestNextPage(it) } ?: run {
            isReachedEndOfList = true
        }
    }
}
