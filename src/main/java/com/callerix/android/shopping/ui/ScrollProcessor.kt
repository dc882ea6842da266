package com.callerix.android.shopping.ui

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.callerix.android.shopping.models.api.APIPaginator
import com.callerix.android.shopping.utils.logDebug

/**
 * Requests the neighbouring page when the visible edge comes within loadInterval items of either
 * end of the list.
 */
class ScrollProcessor(
    val request: (page: Int) -> Unit,
    val requestProgress: () -> Boolean,
    val pager: PagerI,
    val loadInterval: Int = 6,
    val isHorizontal: Boolean = false,
    val offset: (dir: Int) -> Int = { 0 }
) {

    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount: Int = recyclerView.adapter?.itemCount ?: 0

        // While a request is in flight, nothing is requested, so one scroll burst cannot queue the
        // same page twice. An empty adapter has no edge to measure.
        if (requestProgress() || itemCount == 0) return

        val scroll = if (!isHorizontal) dy else dx

        // A forward scroll loads the next page. A backward or zero delta, or a fully loaded end,
        // tries the previous page instead.
        if (!pager.isLastCompleted() && scroll > 0) {
            // -1 means the child has no adapter position yet, so no load is attempted.
            val startAt: Int? = recyclerView.getChildAt(recyclerView.childCount - 1)
                ?.let {
                    recyclerView.getChildAdapterPosition(it)
                }?.takeIf { it != -1 }

            // For example, with 40 items and loadInterval 6, the next page is requested once the
            // last visible position reaches 34.
            if (
                startAt != null &&
                itemCount - startAt <= loadInterval &&
                pager.canLoad(pager.loadedLast + 1)
            ) {
                request(pager.loadedLast + 1)
                logDebug("ScrollProcessor::onScrolled loadNext=${pager.loadedLast + 1}")
            }
        } else if (!pager.isFirstCompleted()) {
            val startAt: Int? = recyclerView.getChildAt(0)?.let {
                recyclerView.getChildAdapterPosition(it)
            }?.takeIf { it != -1 }

            if (
                startAt != null &&
                startAt <= loadInterval &&
                pager.canLoad(pager.loadedFirst - 1)
            ) {
                request(pager.loadedFirst - 1)
                logDebug("ScrollProcessor::onScrolled loadPrevious=${pager.loadedFirst - 1}")
            }
        }
    }

    interface PagerI {
        fun reset()

        val loadedLast: Int
        val loadedFirst: Int

        fun isFirstCompleted(): Boolean
        fun isLastCompleted(): Boolean
        fun canLoad(page: Int): Boolean
    }

    class PagerAPIPaginator(
        private var paginatorStart: APIPaginator? = null,
        private var paginatorEnd: APIPaginator? = null
    ) : PagerI {

        /**
         * These keys must match the ones read in onRestoreState.
         */
        fun onSaveState(outBundle: Bundle) {
            paginatorStart?.let {
                outBundle.putParcelable("ext_p_start", it)
            }
            paginatorEnd?.let {
                outBundle.putParcelable("ext_p_end", it)
            }
        }

        fun onRestoreState(savedBundle: Bundle?) {
            savedBundle?.let {
                paginatorStart = it.getParcelable("ext_p_start")
                paginatorEnd = it.getParcelable("ext_p_end")
            }
        }

        override val loadedFirst: Int
            get() = paginatorStart?.current_page ?: 0

        override val loadedLast: Int
            get() = paginatorEnd?.current_page ?: 0

        override fun isFirstCompleted(): Boolean =
            paginatorStart?.let { it.current_page == it.first_page } ?: false

        override fun isLastCompleted(): Boolean =
            paginatorEnd?.let { it.current_page == it.last_page } ?: false

        /**
         * Until both paginators are set this is false, so nothing is requested before the first
         * page is applied.
         */
        override fun canLoad(page: Int): Boolean =
            paginatorStart?.let { pS ->
                paginatorEnd?.let { pE ->
                    (pS.first_page <= page && pS.current_page >= page) || (pE.current_page <= page && pE.last_page >= page)
                }
            } ?: false

        override fun reset() {
            paginatorEnd = null
            paginatorStart = null
        }

        /**
         * A page at or before the start becomes the start, and one at or after the end becomes the
         * end. The first page applied sets both.
         */
        fun apply(paginator: APIPaginator) {
            val sPaginator = this.paginatorStart
            val ePaginator = this.paginatorEnd
            if (sPaginator == null || paginator.current_page <= sPaginator.current_page) {
                this.paginatorStart = paginator
            }
            if (ePaginator == null || paginator.current_page >= ePaginator.current_page) {
                this.paginatorEnd = paginator
            }
        }
    }
}
