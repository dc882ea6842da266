/*
 * Does the same scroll-driven paging as Paginator, but from an indexed state. Near the end it asks
 * the listener for items after state.last_index.
 */
package com.callerix.android.shopping.utils

import android.os.Parcelable

import com.callerix.android.shopping.models.api.APIPaginatorIndexed

class PaginatorIndexed<M: Parcelable>(
    val listener: PaginatorIndexedListener,
) {
    private var isReachedEndOfList = false

    fun onScroll(
        direction: ScrollDirection,
        paginator: APIPaginatorIndexed<M>,
        borderPos: Int,
        localTotal: Int,
    ) {
        if (paginator.state?.total == localTotal) {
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

        // With no state or no per_page the threshold is 1, so a request fires only when borderPos
        // is within 1 of localTotal. A null state also never matches the total check above.
        if (localTotal - borderPos > (paginator.state?.per_page?.div(2) ?: 1) ) {
            return
        }

        // A null state marks the end of the list instead of sending a request.
        paginator.state?.let { listener.onRequestNextInd(paginator.state?.last_index!!) } ?: run {
            isReachedEndOfList = true
        }
    }
}
