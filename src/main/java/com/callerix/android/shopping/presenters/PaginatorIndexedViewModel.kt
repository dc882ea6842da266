package com.callerix.android.shopping.presenters

import android.os.Parcelable
import com.callerix.android.shopping.models.api.APIPaginatorIndexed
import com.callerix.android.shopping.utils.PaginatorIndexed
import com.callerix.android.shopping.utils.ScrollDirection

interface PaginatorIndexedViewModel<M : Parcelable> {

    val paginator: PaginatorIndexed<M>

    var apiPaginator: APIPaginatorIndexed<M>?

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
        // Nothing is requested until apiPaginator is set. localSize - 1 is the index of the last
        // loaded item, so a size of 0 passes -1.
        apiPaginator?.let {
            paginator.onScroll(direction, it, localSize - 1, localSize)
        }
    }
    
}
