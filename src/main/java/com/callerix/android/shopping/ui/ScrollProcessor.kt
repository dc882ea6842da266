/*
 * Starts page loads when a scrolled list gets near its content edges. ScrollProcessor reads each
 * RecyclerView scroll event and compares it with a PagerI that knows the lowest and highest loaded
 * page numbers, then calls request with the next or previous page. PagerAPIPaginator is that
 * pager: it keeps the extreme APIPaginator responses passed to apply and can save and restore them
 * through a Bundle. The activity and fragment extensions work without a pager: they derive a
 * ScrollDirection and pass it, with an item count, to the presenter's onRequestNext when the
 * visible item is within a fixed distance of the list end. The fragment RecyclerView variants
 * first remove every scroll listener already on the recycler, while the activity variants only
 * add, so calling an activity variant twice leaves two listeners.
 */
package com.callerix.android.shopping.ui

import android.os.Bundle

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.callerix.android.shopping.extensions.orElse
import com.callerix.android.shopping.extensions.orZero
import com.callerix.android.shopping.models.api.APIPaginator
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.PaginatorIndexedViewModel
import com.callerix.android.shopping.presenters.PaginatorViewModel
import com.callerix.android.shopping.presenters.ViewScrollablePresenter
import com.callerix.android.shopping.utils.ScrollDirection
import com.callerix.android.shopping.utils.logDebug

/**
 * Holds no paging state of its own. Page numbers come from pager, which the caller must update
 * once a requested page arrives, and requestProgress stops repeat requests while that load is
 * still running.
 */
class ScrollProcessor(
    val request: (page: Int) -> Unit,
    val requestProgress: () -> Boolean,
    val pager: PagerI,
    val loadInterval: Int = 6,
    val isHorizontal: Boolean = false,
    val offset: (dir: Int) -> Int = { 0 }
) {

    // Runs on every scroll callback. Because it first returns while requestProgress is true, one
    // request per load at most, as long as requestProgress turns true as soon as request is
    // called.
    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val itemCount: Int = recyclerView.adapter?.itemCount ?: 0

        if (requestProgress() || itemCount == 0) return

        // isHorizontal chooses which axis delta counts as forward scrolling. Positive values move
        // toward the list end.
        val scroll = if (!isHorizontal) dy else dx

        // The else branch runs on a zero or backward scroll, and also on a forward scroll once the
        // last page is loaded. In each case it checks whether a previous page is needed.
        if (!pager.isLastCompleted() && scroll > 0) {
            // Takes the last attached child. A position of -1, which a child being removed can
            // report, is treated as unknown, and then nothing is requested.
            val startAt: Int? = recyclerView.getChildAt(recyclerView.childCount - 1)
                ?.let {
                    recyclerView.getChildAdapterPosition(it)
                }?.takeIf { it != -1 }

            // Example: with 40 items, loadInterval 6 and the last visible position 34, 40 - 34 = 6
            // ≤ 6. If loadedLast is 3 and canLoad(4) is true, page 4 is requested.
            if (
                startAt != null &&
                itemCount - startAt <= loadInterval &&
                pager.canLoad(pager.loadedLast + 1)
            ) {
                request(pager.loadedLast + 1)
                logDebug("ScrollProcessor::onScrolled loadNext=${pager.loadedLast + 1}")
            }
        } else if (!pager.isFirstCompleted()) {
            // Uses the first attached child. With loadInterval 6, a first visible position of 5
            // and loadedFirst 3, page 2 is requested if canLoad(2) holds.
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

    // A pager tracks the span of pages loaded so far. loadedFirst and loadedLast are page numbers,
    // not item positions.
    interface PagerI {
        fun reset()

        val loadedLast: Int
        val loadedFirst: Int

        fun isFirstCompleted(): Boolean
        fun isLastCompleted(): Boolean
        fun canLoad(page: Int): Boolean
    }

    // Keeps two responses: paginatorStart has the lowest current_page applied and paginatorEnd the
    // highest. Both are null until apply is first called or after reset.
    class PagerAPIPaginator(
        private var paginatorStart: APIPaginator? = null,
        private var paginatorEnd: APIPaginator? = null
    ) : PagerI {

        /**
         * Only non-null paginators are written, so a bundle saved before any apply holds neither
         * key.
         */
        fun onSaveState(outBundle: Bundle) {
            paginatorStart?.let {
                outBundle.putParcelable("ext_p_start", it)
            }
            paginatorEnd?.let {
                outBundle.putParcelable("ext_p_end", it)
            }
        }

        /**
         * A null bundle leaves the current state alone. A bundle without the keys sets both
         * paginators to null.
         */
        fun onRestoreState(savedBundle: Bundle?) {
            savedBundle?.let {
                paginatorStart = it.getParcelable("ext_p_start")
                paginatorEnd = it.getParcelable("ext_p_end")
            }
        }

        /**
         * Both counters are 0 before any page is applied.
         */
        override val loadedFirst: Int
            get() = paginatorStart?.current_page ?: 0

        override val loadedLast: Int
            get() = paginatorEnd?.current_page ?: 0

        /**
         * These report false when nothing has been applied, and canLoad is then false too. So
         * ScrollProcessor requests nothing until the first apply.
         */
        override fun isFirstCompleted(): Boolean =
            paginatorStart?.let { it.current_page == it.first_page } ?: false

        override fun isLastCompleted(): Boolean =
            paginatorEnd?.let { it.current_page == it.last_page } ?: false

        /**
         * True when page lies between first_page and the start's current page, or between the
         * end's current page and last_page, bounds included. Example: start current 3 with
         * first_page 1, end current 5 with last_page 9: canLoad(2) and canLoad(6) are true,
         * canLoad(10) is false, and canLoad(3) is true.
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
         * Widens the loaded span. The first call sets both ends. With start 3 and end 5, applying
         * page 2 replaces the start, page 7 replaces the end, and page 4 changes neither. An equal
         * page number replaces the matching end.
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

/**
 * infinity scroll to provide pagination on recycler view
 * request - the function that we could use if we want to request more list data
 * requestProgress - the function that tells whether a list request is in progress
 * pager - the pager instance that we have to use if we want to provide incremental index requests
 * loadInterval - the value in items to the end of list that we use to request more data
 * isHorizontal - provide if the recyclerView has horizontal list
 * offset - the function that detects top view offset that uses to provide valid items count
 */
fun RecyclerView.initPagination(
    request: (Int) -> Unit,
    requestProgress: () -> Boolean,
    pager: ScrollProcessor.PagerI,
    loadInterval: Int = 6,
    isHorizontal: Boolean = false,
    offset: (Int) -> Int = { 0 }
) {
    // One ScrollProcessor is built per listener and holds the caller's pager, so the pager must be
    // updated outside the listener.
    addOnScrollListener(object: RecyclerView.OnScrollListener() {
        val processor = ScrollProcessor(request, requestProgress, pager, loadInterval, isHorizontal, offset)
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The base onScrolled is called before the paging check.
            super.onScrolled(recyclerView, dx, dy)
            processor.onScrolled(recyclerView, dx, dy)
        }
    })
}

/**
 * Provides scroll listener for recyclerView to detect position of scrolled items and not item headers.
 */
fun <T : LifecycleRxPresenter>BasePresenterActivity<T>.initPaginationScroll(
    recycler: RecyclerView,
    scrollablePresenter:ViewScrollablePresenter<*>? = null,
    topOffset: (() -> Int)? = null) {
    // An explicit scrollablePresenter removes the need for the host presenter to be a
    // ViewScrollablePresenter, and it is chosen first below.
    if (scrollablePresenter == null && presenter !is ViewScrollablePresenter<*>) {
        throw  IllegalArgumentException("The presenter should be ViewScrollablePresenter")
    }

    val viewPresenter = (scrollablePresenter ?: presenter) as ViewScrollablePresenter<*>
    recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
        // Remembers the direction of the latest scroll callback, so requestNext can report it.
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE
        // Reports the item count minus a top offset that is clamped to zero or more. Example: 30
        // items with a top offset of 2 gives 28, and an offset of -1 gives 30.
        private fun requestNext() {
            val itemsCount = recycler.adapter?.itemCount.orZero()
            val offset = topOffset?.invoke().orElse(0).let { if (it < 0) 0 else it }
            viewPresenter.onRequestNext(lastScrollDirection, itemsCount - offset)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // No paging decision is made while the presenter reports a refresh in progress.
            if (viewPresenter.isRefreshingInProgress) {
                return
            }
            // Vertical movement is checked first, so a diagonal scroll is reported as UP or DOWN.
            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            val lastChild = recycler.getChildAt(recycler.childCount - 1)
            val position = recycler.getChildAdapterPosition(lastChild)
            val itemsCount = recycler.adapter?.itemCount ?: 0
            // There is no check for a request already sent: every scroll callback near the end
            // calls onRequestNext again until refreshing starts. With 20 items, positions 17 and
            // up qualify.
            if (position >= itemsCount - 3) {
                requestNext()
            }

        }
    })
}

/**
 * this function provides pagination in the activity
 */
fun <T : LifecycleRxPresenter> BasePresenterActivity<T>.initPagination(
    recycler: RecyclerView,
    scrollablePresenter: PaginatorViewModel? = null,
    topOffset: (() -> Int)? = null
) {
    // Same contract as the ViewScrollablePresenter variant, but for PaginatorViewModel.
    if (scrollablePresenter == null && presenter !is PaginatorViewModel) {
        throw  IllegalArgumentException("The presenter should be PaginatorViewModel")
    }

    // The cast applies only to the host presenter. An explicit scrollablePresenter is used as
    // passed.
    val viewPresenter = scrollablePresenter ?: presenter as PaginatorViewModel
    recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE
        private fun requestNext() {
            val itemsCount = recycler.adapter?.itemCount.orZero()
            val offset = topOffset?.invoke().orElse(0).let { if (it < 0) 0 else it }
            viewPresenter.onRequestNext(lastScrollDirection, itemsCount - offset)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (viewPresenter.isRefreshingInProgress) {
                return
            }
            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            val lastChild = recycler.getChildAt(recycler.childCount - 1)
            val position = recycler.getChildAdapterPosition(lastChild)
            val itemsCount = recycler.adapter?.itemCount ?: 0
            // Same three-item threshold as the other activity variant. Example: 15 items means a
            // last visible position of 12 or more.
            if (position >= itemsCount - 3) {
                requestNext()
            }
        }
    })
}

/**
 * Provides scroll listener for recyclerView to detect position of scrolled items and not item headers.
 */
fun <T : LifecycleRxPresenter>BasePresenterFragment<T>.initPaginationScroll(
    recycler: RecyclerView,
    scrollablePresenter:ViewScrollablePresenter<*>? = null,
    topOffset: (() -> Int)? = null) {
    // The explicit presenter takes priority, and the host presenter is checked only when none is
    // given.
    if (scrollablePresenter == null && presenter !is ViewScrollablePresenter<*>) {
        throw  IllegalArgumentException("The presenter should be ViewScrollablePresenter")
    }
    // Removes every scroll listener on this recycler, including any added by other functions in
    // this file, before adding its own.
    recycler.clearOnScrollListeners()
    val viewPresenter = (scrollablePresenter ?: presenter) as ViewScrollablePresenter<*>
    recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE

        private fun requestNext() {
            val itemsCount = recycler.adapter?.itemCount.orZero()
            val offset = topOffset?.invoke().orElse(0).let { if (it < 0) 0 else it }
            viewPresenter.onRequestNext(lastScrollDirection, itemsCount - offset)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (viewPresenter.isRefreshingInProgress) {
                return
            }
            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            val lastChild = recycler.getChildAt(recycler.childCount - 1)
            val position = recycler.getChildAdapterPosition(lastChild)
            val itemsCount = recycler.adapter?.itemCount ?: 0
            // Near the end it requests more; otherwise it only logs the direction.
            if (position >= itemsCount - 3) {
                requestNext()
            } else {
                logDebug("SCROLL_UPDATE::onScrolled: direction=$lastScrollDirection")
            }
        }
    })
}


/**
 * Provides scroll listener for nestedScrollView in order to provide pagination in [NestedScrollView] with recyclerView inside
 */
fun <T : LifecycleRxPresenter>BasePresenterFragment<T>.initPaginationScroll(
    nestedScroll: NestedScrollView,
    recycler: RecyclerView,
    isHorizontal: Boolean = false) {
    // Unlike the RecyclerView variants, this one accepts no explicit presenter: the host presenter
    // must be a ViewScrollablePresenter.
    if (presenter !is ViewScrollablePresenter<*>) {
        throw  IllegalArgumentException("The presenter should be ViewScrollablePresenter")
    }
    val viewPresenter = presenter as ViewScrollablePresenter<*>
    nestedScroll.setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener {
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE

        // Sends the raw item count, with no top offset subtracted.
        private fun requestNext() { viewPresenter.onRequestNext(lastScrollDirection, recycler.adapter?.itemCount.orZero()) }

        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            if (viewPresenter.isRefreshingInProgress) {
                return
            }

            // The outer scroll view gives absolute offsets, so each direction comes from the
            // change since the previous callback.
            val dx: Int = scrollX - oldScrollX
            val dy: Int = scrollY - oldScrollY
            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            // The scroll offset is used as a point in the recycler's own coordinates. A null
            // result, meaning no child at that point, skips paging for this callback.
            val itemView = recycler.findChildViewUnder(scrollX.toFloat(), scrollY.toFloat())

            if (itemView != null) {
                val position = recycler.getChildAdapterPosition(itemView)
                val itemsCount = recycler.adapter?.itemCount.orZero()
                // Threshold of eight items: with 50 items, positions 42 and up qualify.
                if (position >= itemsCount - 8) {
                    requestNext()
                }
            }
        }
    })
}

/**
 * Sends the raw item count to a PaginatorIndexedViewModel and replaces any scroll listeners
 * already on the recycler.
 */
fun <T : LifecycleRxPresenter>BasePresenterFragment<T>.initIndexedPagination(recycler: RecyclerView) {
    if (presenter !is PaginatorIndexedViewModel<*>) {
        throw  IllegalArgumentException("The presenter should be ViewScrollablePresenter")
    }
    val viewPresenter = presenter as PaginatorIndexedViewModel<*>
    recycler.clearOnScrollListeners()
    recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE

        private fun requestNext() { viewPresenter.onRequestNext(lastScrollDirection, recycler.adapter?.itemCount.orZero()) }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (viewPresenter.isRefreshingInProgress) {
                return
            }

            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            val lastChild = recycler.getChildAt(recycler.childCount - 1)
            val position = recycler.getChildAdapterPosition(lastChild)
            val itemsCount = recycler.adapter?.itemCount ?: 0

            // The widest threshold in this file: with 40 items, any last visible position from 30
            // on triggers a request.
            if (position >= itemsCount - 10) {
                requestNext()
            }
        }
    })
}

/**
 * Provides scroll listener for nestedScrollView in order to provide pagination in [NestedScrollView] with recyclerView inside
 */
fun <T : LifecycleRxPresenter>BasePresenterFragment<T>.initPagination (
    nestedScroll: NestedScrollView,
    recycler: RecyclerView,
    isHorizontal: Boolean = false) {
    // Only the host presenter is used here, and it must be a PaginatorViewModel.
    if (presenter !is PaginatorViewModel) {
        throw  IllegalArgumentException("The presenter should be ViewScrollablePresenter")
    }
    val viewPresenter = presenter as PaginatorViewModel
    nestedScroll.setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener {
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE

        private fun requestNext() { viewPresenter.onRequestNext(lastScrollDirection, recycler.adapter?.itemCount.orZero()) }

        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            if (viewPresenter.isRefreshingInProgress) {
                return
            }
            val dx: Int = scrollX - oldScrollX
            val dy: Int = scrollY - oldScrollY
            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            // The probe point is moved 40 pixels along x from the scroll offset before the child
            // under it is found.
            val itemView = recycler.findChildViewUnder(scrollX.toFloat() + 40, scrollY.toFloat())
            if (itemView != null) {
                val position = recycler.getChildAdapterPosition(itemView)
                val itemsCount = recycler.adapter?.itemCount.orZero()
                // Same eight-item threshold as the ViewScrollablePresenter nested variant.
                if (position >= itemsCount - 8) {
                    requestNext()
                }
            }

        }
    })
}

/**
 * Provides pagination for the recyclerView in the fragment
 */
fun <T : LifecycleRxPresenter>BasePresenterFragment<T>.initPagination(
    recycler: RecyclerView,
    scrollablePresenter:PaginatorViewModel? = null,
    topOffset: (() -> Int)? = null) {
    // The fragment RecyclerView version for PaginatorViewModel. Its behavior matches the
    // ViewScrollablePresenter fragment variant.
    if (scrollablePresenter == null && presenter !is PaginatorViewModel) {
        throw  IllegalArgumentException("The presenter should be PaginatorViewModel")
    }

    // Removes all scroll listeners already on the recycler first, so repeated calls leave exactly
    // one listener of this kind.
    recycler.clearOnScrollListeners()
    val viewPresenter = (scrollablePresenter ?: presenter) as PaginatorViewModel
    recycler.addOnScrollListener(object: RecyclerView.OnScrollListener(){
        private var lastScrollDirection: ScrollDirection = ScrollDirection.NONE
        private fun requestNext() {
            val itemsCount = recycler.adapter?.itemCount.orZero()
            val offset = topOffset?.invoke().orElse(0).let { if (it < 0) 0 else it }
            viewPresenter.onRequestNext(lastScrollDirection, itemsCount - offset)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (viewPresenter.isRefreshingInProgress) {
                return
            }
            lastScrollDirection = when {
                dy < 0 -> ScrollDirection.UP
                dy > 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.LEFT
                dx > 0 -> ScrollDirection.RIGHT
                else -> ScrollDirection.NONE
            }

            val lastChild = recycler.getChildAt(recycler.childCount - 1)
            val position = recycler.getChildAdapterPosition(lastChild)
            val itemsCount = recycler.adapter?.itemCount ?: 0

            // With 25 items, a last visible position of 22 or more calls requestNext. Any other
            // position only logs.
            if (position >= itemsCount - 3) {
                requestNext()
            } else {
                logDebug("SCROLL_UPDATE::onScrolled: direction=$lastScrollDirection")
            }
        }
    })
}
