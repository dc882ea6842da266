/*
 * Drives a delivery goods search screen by merging search history, server results, suggestions, a
 * free-text row and a tag bundle into one mutable list that is pushed to a SearchView. doSearch
 * takes each query change and debounces it through a Handler. The Handler runnable and the
 * paginator listener both call doSearchGoods, whose results go to updateList. updateList rebuilds
 * or patches searchList according to an UpdateType. onStart loads history only while no query is
 * set. Cart additions go through CartBoxListManager, and subscriptions made through subscribe and
 * bind are collected in one CompositeDisposable.
 */
package com.callerix.android.shopping.uicases.delivery.search

import android.content.Context
import android.os.Handler
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.minimize.android.rxrecycleradapter.RxDataSource
import com.minimize.android.rxrecycleradapter.SimpleViewHolder
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.trimAllWhitespaces
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.disposeSafe
import com.callerix.android.shopping.interractors.base.isInProgress
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.interractors.base.subscribeSafe
import com.callerix.android.shopping.managers.CartBoxListManager
import com.callerix.android.shopping.managers.CatalogSnapshot
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.StubData
import com.callerix.android.shopping.models.api.APIPaginator
import com.callerix.android.shopping.models.v2.common.CollectionBundle
import com.callerix.android.shopping.models.wrappers.DefaultGoodsWrapper
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.PlainItemWrapper
import com.callerix.android.shopping.models.wrappers.SearchHistoryWrapper
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.persistance.DSFreeText
import com.callerix.android.shopping.persistance.FreeTextType
import com.callerix.android.shopping.presenters.LifecycleRxPresenter
import com.callerix.android.shopping.presenters.ViewScrollablePresenter
import com.callerix.android.shopping.uicases.search.SearchArgs
import com.callerix.android.shopping.utils.Paginator
import com.callerix.android.shopping.utils.PaginatorListener
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.get

/**
 * The view is nullable and may be swapped through the overridden property; every call to it is
 * null-safe, so updates are dropped while it is null.
 */
class DeliverySearchPresenter(
    private val context: Context,
    view: SearchView?,
    val args: SearchArgs,
    private val catBoxListManager: CartBoxListManager,
    private val goodsInteractor: GoodsInteractor,
    private val deliveryInteractor: DeliveryInteractor,
    private val catalogSnapshot: CatalogSnapshot
) : LifecycleRxPresenter(), ViewScrollablePresenter<SearchView> {

    /**
     * Selects which branch of updateList runs: HISTORY and POPULAR take the same path, PRELOAD is
     * used for 1–2 character queries, and FREETEXT is used on each non-blank keystroke before the
     * debounced search fires.
     */
    private enum class UpdateType{
        GOODS, HISTORY, POPULAR, PRELOAD, FREETEXT
    }

    override var view: SearchView? = view
    override var apiPaginator: APIPaginator? = null
    /**
     * Read when reorderFlag next emits for a weighted item, so it must be set before that
     * emission; null is passed through to the cart as is.
     */
    var reorderQuantity: Float? = null
    /**
     * Holds the in-flight goods search so that a new search or a changed query can cancel it; it
     * also backs isRefreshingInProgress.
     */
    private var request: Disposable? = null
    var reorderFlag = PublishSubject.create<Boolean>()

    /**
     * The same list instance is handed to the view on every update and mutated in place; it mixes
     * headers, wrappers, the stub row, the tag bundle and the free-text row.
     */
    private val searchList = mutableListOf<Any>()
    private val stubData = StubData("", context.getString(R.string.stub_text_goods_one))
    private val titleGoods = PlainItemWrapper(1053, 1, LazyString.wrap(R.string.common_goods))
    private val titleRecent = PlainItemWrapper(1053, 2, LazyString.wrap(R.string.search_recent))
    private val titlePopular = PlainItemWrapper(1053, 3, LazyString.wrap(R.string.search_popular))
    /**
     * A single reused row whose text doSearch overwrites on every query, which lets the FREETEXT
     * path refresh it with onUpdateItem instead of rebuilding the list.
     */
    private val freetextItem = FreeTextWrapper(1111, DSFreeText(-1, FreeTextType.SIMPLE, "", 0f, 1f, null))
    private val listSuggestions = mutableListOf<GoodsWrapper>()
    private val listGoods = mutableListOf<GoodsWrapper>()
    private val listHistory = mutableListOf<SearchHistoryWrapper>()
    private val listPopular = mutableListOf<SearchHistoryWrapper>()
    private var tags = CollectionBundle(mutableListOf<FreeTextWrapper>())
    /**
     * Lazy because paginatorListener is declared further down; an eager initializer would run
     * before that property is set.
     */
    override val paginator by lazy { Paginator(paginatorListener) }
    var isConnectedToInternet: Boolean = true

    /**
     * The current query; a blank value puts the screen in history mode.
     */
    private var lastQueue = ""
    private val handler = Handler()
    /**
     * Reads lastQueue when it runs, not when it is posted, so the delayed search always uses the
     * latest text.
     */
    private val pusherGoods = Runnable {
        doSearchGoods(lastQueue)
    }

    val paginatorListener = object : PaginatorListener {
        // Requests the next page for the same query with the server's page size; if apiPaginator
        // is null, doSearchGoods falls back to its defaults.
        override fun onRequestNextPage(nextPage: Int) {
            doSearchGoods(lastQueue, nextPage, apiPaginator?.per_page)
        }
    }

    override fun onStart() {
        super.onStart()
        // History is skipped while a query is set, so returning to the screen keeps the current
        // results.
        if (lastQueue.isBlank()) {
            // search history is only available to authorized users
            if (getKoin().get<RestTokenUtil>().isAuthorized()) {
                val o = goodsInteractor.getSearchHistory(false)
                    .doOnNext { stat ->
                        listHistory.clear()
                        listPopular.clear()
                        stat.search_stat?.history?.forEach { item ->
                            val wrapper = SearchHistoryWrapper(1080, item, false)
                            // Personal entries go under the recent header; all others go under
                            // popular.
                            if (item.isTypePersonal) listHistory.add(wrapper)
                            else listPopular.add(wrapper)
                        }
                    }

                o.bindRx(
                    onError = { onHandleError(it, view) },
                    onNext = { updateList(UpdateType.HISTORY) }
                )
            }
        }
    }

    fun existsInCart(it: GoodsWrapper): Boolean {
        // A wrapper without an API item counts as not in the cart.
        return it.apiItem()?.let { item -> catBoxListManager.existsInCart(item) } ?: false
    }

    fun doSearch(queue: String) {
        // A changed query drops the accumulated goods and page state and cancels the running
        // request, so pages from the old query are not appended. Repeating the same query keeps
        // listGoods.
        if (queue != lastQueue) {
            listGoods.clear()
            apiPaginator = null
            request.disposeSafe()
        }

        lastQueue = queue
        freetextItem.freetext.text = lastQueue
        tags.collection.clear()

        // For a non-blank query the free-text row appears at once, while the goods search waits
        // 400 ms after the last call: typing four letters quickly cancels three pending runs and
        // sends one search. For a blank query, updateList(GOODS) falls into its history branch.
        if(!lastQueue.isBlank()) {
            updateList(UpdateType.FREETEXT)
            handler.removeCallbacks(pusherGoods)
            handler.postDelayed(pusherGoods, 400)
        }
        else{
            view?.onRefreshFinished()
            updateList(UpdateType.GOODS)
        }

    }

    /**
     * Определяет рекомендован ли предоставленный товар
     * @param goods - предоставленный товар
     * @return true - если рекомендован, иначе false
     * */
    fun isSuggested(goods: GoodsWrapper): Boolean{
        return listSuggestions.contains(goods)
    }

    /**
     * Any non-empty query shows the refresh indicator, but only queries of 3 or more characters
     * reach the server. For example, "mi" only triggers PRELOAD, while "mil" requests page 1 with
     * 12 items.
     */
    private fun doSearchGoods(queue: String, page: Int? = null, perPage: Int? = null){
        request.disposeSafe()
        if (queue.length >= 1) {
            view?.onRefreshing()
        }
        if (queue.length >= 3) {
            // Missing page and size default to 1 and 12, and results are filtered by the category
            // and discount flag from args.
            val o = goodsInteractor.getListByQueue(queue, page?:1, perPage?:12, args.categoryId, args.isDiscounts)
                .map { listHolder ->
                    apiPaginator = listHolder.paginator
                    // Uses the server's current_page: page 1 replaces suggestions and goods, and
                    // later pages append to listGoods.
                    val isFirstPage = apiPaginator?.current_page == 1

                    val remoteSuggestions = listHolder.suggestions?.map{ DefaultGoodsWrapper(0, item = it)}
                    val remoteGoods = listHolder.itemList.map{ DefaultGoodsWrapper(0, item = it)}

                    if(isFirstPage){
                        listSuggestions.clear()
                        if(!remoteSuggestions.isNullOrEmpty()) listSuggestions.addAll(remoteSuggestions)
                        listGoods.clear()
                    }

                    listGoods.addAll(remoteGoods)

                    if(listGoods.isEmpty()){
                        try {
                            Thread.sleep(1000)
                        } catch (ignored: Throwable) {
                        }
                    }
                    // Emits only this page's goods, so updateList can append just the new rows
                    // while listGoods keeps the running total.
                    remoteGoods
                }

            o.bindRx(
                onError = {
                    view?.onRefreshFinished()
                    onHandleError(it, view)
                },
                onSubscribed = { request = it },
                onNext = {
                    updateList(UpdateType.GOODS, it)
                    view?.onRefreshFinished()
                }
            )

        } else{
            // An empty query produces no update here.
            if(queue.isNotEmpty()) updateList(UpdateType.PRELOAD)
        }
    }

    private fun updateList(type: UpdateType, goodsList: List<GoodsWrapper> = listOf()) {
        // Rebuilds history mode: each header is added only when its list has entries.
        val run = {
            searchList.clear()
            if (listHistory.isNotEmpty()) {
                searchList.add(titleRecent)
                searchList.addAll(listHistory)
            }
            if (listPopular.isNotEmpty()) {
                searchList.add(titlePopular)
                searchList.addAll(listPopular)
            }
        }

        // With a query active, removes any history rows left over from history mode.
        if (lastQueue.isNotEmpty()) {
            searchList.remove(titleRecent)
            searchList.remove(titlePopular)
            searchList.removeAll(listPopular)
            searchList.removeAll(listHistory)
        }

        if (type == UpdateType.HISTORY || type == UpdateType.POPULAR) {
            run()
            view?.onSetHistory(searchList)
        }

        if (type == UpdateType.GOODS) {
            if (lastQueue.isNotEmpty()) {
                // A null paginator counts as a first page, so a fresh query rebuilds the list from
                // scratch.
                val isFirstPage = apiPaginator?.let { it.current_page == 1 } ?: true
                if(isFirstPage) searchList.clear()

                if (isFirstPage && listSuggestions.isNotEmpty()) {
                    searchList.add(titleGoods)
                    searchList.addAll(listSuggestions)
                }

                if (listGoods.isNotEmpty()) {
                    // The goods header is added once; later pages append only this page's
                    // goodsList. On the first page, suggestions come before goods under the same
                    // header.
                    if(!searchList.contains(titleGoods)) searchList.add(titleGoods)
                    searchList.addAll(goodsList)
                }

                // Compares after lowercase() and trimAllWhitespaces(); the free-text row stays on
                // top unless a tag already matches the query.
                val pos = tags.collection.indexOfFirst {
                    it.freetext.text.lowercase().trimAllWhitespaces() == lastQueue.lowercase().trimAllWhitespaces()
                }
                if (pos == -1) {
                    if(searchList.indexOf(freetextItem) >= 0) searchList.remove(freetextItem)
                    // Removing before inserting at 0 keeps a single copy of the row in first
                    // place. The tag bundle is inserted at 0 afterwards, so it ends up above the
                    // free-text row.
                    searchList.add(0, freetextItem)
                } else if (pos >= 0) {
                    searchList.remove(freetextItem)
                }

                if (tags.collection.isNotEmpty()) {
                    if(searchList.indexOf(tags) >= 0) searchList.remove(tags)
                    searchList.add(0, tags)
                } else {
                    searchList.remove(tags)
                }

                // The stub row is appended when this update brought no goods for a query longer
                // than 2 characters.
                if (searchList.isNotEmpty() && goodsList.isEmpty() && lastQueue.length > 2) {
                    searchList.add(stubData)
                }

                // Later pages send only the new rows, or the whole list when the page was empty; a
                // first page sends the whole list, or onCantFind when it is empty.
                if(!isFirstPage) {
                    if(goodsList.isNotEmpty()) view?.onAddSearchResult(goodsList)
                    else view?.onSearchResult(searchList)
                }
                else{
                    if(searchList.size != 0) view?.onSearchResult(searchList)
                    else view?.onCantFind()
                }
            } else {
                run()
                view?.onSetHistory(searchList)
            }
        }

        if (type == UpdateType.PRELOAD) {
            // Replaces the list with just the tag bundle and the free-text row.
            searchList.clear()
            if (lastQueue.isNotEmpty()) {
                if (tags.collection.isNotEmpty()) searchList.add(tags)
                searchList.add(freetextItem)
            }
            view?.onSearchResult(searchList, true)
        }

        if (type == UpdateType.FREETEXT) {
            if (!lastQueue.isBlank()) {
                // An empty list is seeded with the free-text row. Otherwise the existing rows are
                // refreshed in place, because doSearch has already changed the text of
                // freetextItem.
                if (searchList.isEmpty()) {
                    searchList.add(freetextItem)
                    if (tags.collection.isNotEmpty()) searchList.add(tags) else searchList.remove(tags)
                    view?.onSearchResult(searchList, true)
                } else{
                    if (tags.collection.isNotEmpty()) view?.onUpdateItem(tags)
                    view?.onUpdateItem(freetextItem)
                }
            }
        }

    }

    fun doAddGoodsToOrder(it: GoodsWrapper) {
        // Items without an API item are ignored without any toast.
        it.apiItem() ?: return
        if (it.isCanBuy()) {
            if (it.apiItem()!!.is_weight) {
                view?.onShowWeightDialog()
                // take(1) makes only the next reorderFlag emission add the item; the emitted value
                // itself is ignored, and each call adds a new subscription to bag.
                subscribe(
                    reorderFlag.take(1),
                    action = { _ ->
                        catBoxListManager.add(it.apiItem()!!, reorderQuantity)
                        view?.onShowResultToast(true)
                    }
                )
            } else {
                catBoxListManager.add(it.apiItem()!!, null)
                view?.onShowResultToast(true)
            }
        } else {
            view?.onShowResultToast(false)
        }
    }

    /**
     * Reports refreshing while the stored search request is in progress.
     */
    override val isRefreshingInProgress get() = request.isInProgress

    private val bag = CompositeDisposable()

    fun <O:Any> subscribe(subject: Observable<O>?, action: ((O) -> Unit)){
        // A null subject is ignored; otherwise the subscription is kept in bag.
        subject?.asyncUI()?.subscribeSafe(action)?.let { bag.add(it) }
    }

    fun<LayoutBinding : ViewDataBinding, DataType : Any?> bind(dataSource: RxDataSource<LayoutBinding, DataType>,
                                                  recycler: RecyclerView,
                                                  action: (SimpleViewHolder<DataType, LayoutBinding>)->Unit)  {
        // Subscribes to the data source's events before attaching it to the recycler, and keeps
        // that subscription in bag.
        bag.add(dataSource.asObservable()
            .subscribeSafe(action)
        )
        dataSource.bindRecyclerView(recycler)

    }

    fun doRemoveFromCart(it: GoodsWrapper) {
    }

    fun doAddFreeTextToCart(it: FreeTextWrapper) {
    }

    fun doAddFreeTextToCart(it: String) {
    }
}

/**
 * Builds the presenter with the fragment as its view; the remaining dependencies are resolved by
 * type through Koin's get().
 */
fun DeliverySearchFragment.instanceDeliverySearchPresenter(args: SearchArgs) = DeliverySearchPresenter(
    get(),
    this,
    args,
    get(),
    get(),
    get(),
    get()
)
