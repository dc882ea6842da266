package com.callerix.android.shopping.presenters

import com.callerix.android.shopping.models.api.APIPaginator
import com.callerix.android.shopping.utils.Paginator
import com.callerix.android.shopping.utils.ScrollDirection

interface PaginatorViewModel {

    val paginator: Paginator

    var apiPaginator: APIPaginator?

    /**
     * True if any call http is scheduled to refreshing data
     */
    val isRefreshingInProgress: Boolean

    /**
     * Call it from inside of viewmodel, it handles logic of pagination
     * @param direction position of user in screen
     * @param localSize size of filed items
     */
    fun onRequestNext(direction: ScrollDirection, localSize: Int) {
        // No paging while a refresh is pending, so a scroll cannot start a second load alongside
        // it.
        if (isRefreshingInProgress) {
            return
        }
        // Nothing is requested until apiPaginator is set. localSize - 1 is the last loaded index,
        // so an empty list passes -1.
        apiPaginator?.let {
            paginator.onScroll(direction, it, localSize - 1, localSize)
        }
    }

    /**
     * returns totalCount
     */
    fun totalCount(): Int? {
        // Null until apiPaginator has been set.
        return apiPaginator?.total
    }

}
