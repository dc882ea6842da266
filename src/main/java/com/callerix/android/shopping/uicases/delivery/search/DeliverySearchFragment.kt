/*
 * Runs a delivery search screen in which each edit of the search field starts a presenter search,
 * and the presenter answers through view callbacks that replace or patch a single multi-type
 * adapter. The adapter holds goods, free-text entries, history, tag bundles, titles and stubs, and
 * checkState switches between the list and the stub after each change. onInit must run first: it
 * attaches the presenter to the view, fills the field before the text watcher is added, and sets
 * up the grid, touch handling and connectivity state. A connectivity receiver and the
 * goods-counter behaviour are attached in onResume and detached in onPause, and item clicks route
 * to cart, free-text or history actions.
 */
package com.callerix.android.shopping.uicases.delivery.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.clearBackgroundTintCompat
import com.callerix.android.shopping.extensions.visibleOrGone
import com.callerix.android.shopping.extensions.hideKeyboard
import com.callerix.android.shopping.extensions.getAttrResource
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.isEmpty
import com.callerix.android.shopping.extensions.moveCursorToEnd
import com.callerix.android.shopping.extensions.setBackgroundTintCompat
import com.callerix.android.shopping.extensions.setupLayoutParams
import com.callerix.android.shopping.extensions.snackbar
import com.callerix.android.shopping.extensions.withNonNull
import com.callerix.android.shopping.models.v2.common.CollectionBundle
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.SearchExpandableWrapper
import com.callerix.android.shopping.models.wrappers.SearchHistoryWrapper
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.ui.BasePresenterFragment
import com.callerix.android.shopping.ui.bind
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.adapters.BaseRecyclerViewAdapter
import com.callerix.android.shopping.ui.adapters.v2.AppSimpleAdapter
import com.callerix.android.shopping.ui.adapters.v2.SmartRecyclerV2Decorator
import com.callerix.android.shopping.ui.adapters.v2.StubDataDecorator
import com.callerix.android.shopping.ui.behaviors.HideGoodsCounterBehavior
import com.callerix.android.shopping.ui.component.GoodsItemCardView
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.common.TagsBundleDecorator
import com.callerix.android.shopping.ui.component.goods.GoodsItemCustomSearchView
import com.callerix.android.shopping.ui.component.search.SearchGoodsExpandedItemView
import com.callerix.android.shopping.ui.component.search.SearchGoodsItemView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.hideKeboard
import com.callerix.android.shopping.ui.initPaginationScroll
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.toast
import com.callerix.android.shopping.ui.toastTop
import com.callerix.android.shopping.ui.createWeightDialog
import com.callerix.android.shopping.uicases.search.SearchArgs
import com.callerix.android.shopping.uicases.search.SearchHistoryWrapperDecorator
import com.callerix.android.shopping.uicases.search.SearchTitleDecorator
import com.callerix.android.shopping.uicases.search.SearchViewType
import com.callerix.android.shopping.utils.isConnectedToInternet
import com.callerix.android.shopping.ui.isEmpty
import com.callerix.android.shopping.ui.UIRequestCode

class DeliverySearchFragment : BasePresenterFragment<DeliverySearchPresenter>(),
    SearchView,
    RecyclerView.OnItemTouchListener,
    BaseRecyclerViewAdapter.OnKeyClickListener,
    BaseRecyclerViewAdapter.OnItemClickListener,
    View.OnClickListener,
    TextWatcher {
    /**
     * Last query passed to presenter.doSearch; onSearchQueueListener uses it to skip repeats,
     * checkState uses it to decide whether the stub is shown, and the connectivity receiver
     * re-runs it.
     */
    private var searchQueue = ""
    val uiSearchText by bindView<AppCompatEditText>(R.id.search_text)
    override fun createPresenter(): DeliverySearchPresenter {
        // Falls back to a default SearchArgs when the fragment was created without arguments under
        // EXTRA_ARGS.
        val args = arguments?.getParcelable<SearchArgs>(EXTRA_ARGS) ?: SearchArgs()
        return instanceDeliverySearchPresenter(args)
    }

    /**
     * Fires for every change, including programmatic setText calls such as clearing the field or
     * picking a history entry, so each of those also starts a search.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.trimStart()?.toString()?.let { onSearchQueueListener(it) }
        checkBtn()
    }

    // View. OnClickListener
    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.btn_action -> {
                // Clearing the field fires the text watcher, which searches again with the empty
                // query.
                if (!uiSearchText.isEmpty()) {
                    uiSearchText.setText("")
                }
            }

            // The speech intent asks for free-form recognition with the shown locale and prompt;
            // its result is tagged with RC_SPEECH_RECOGNITION.
            R.id.uiBtnMic -> withNonNull(activity) {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                    // Определяем нужную локаль. Например: ru
                    putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        "ru"
                    )
                    // используем стандартную модель распознавания
                    putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                    )
                    // Определяем надпись в окне распознавания
                    putExtra(
                        RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.msg_speach_hint)
                    )
                }
                // Checking for a handling activity first avoids the ActivityNotFoundException that
                // startActivityForResult throws when no recognizer is installed.
                if (intent.resolveActivity(packageManager) != null) {
                    // Стартуем
                    startActivityForResult(
                        intent,
                        UIRequestCode.RC_SPEECH_RECOGNITION
                    )
                } else {
                    toast(getString(R.string.err_msg_speach))
                }
            }
        }
    }

    override fun onInit(arguments: Bundle?, savedInstanceState: Bundle?) {
        presenter.view = this
        // Without voice input the mic button is hidden and the list's bottom margin is dropped to
        // 0 so the list reaches the bottom edge.
        if (!presenter.args.isEnableVoiceInput) {
            (uiRecycler.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = 0
                uiRecycler.layoutParams = it
            }
            uiBtnMic.gone()
        }

        // Filled before the watcher is attached on the next lines, so this initial text does not
        // start a search here.
        if ((uiSearchText as TextView).isEmpty()) {
            uiSearchText.setText(presenter.args.queue.orEmpty())
        }

        uiSearchText.addTextChangedListener(this)

        // Returning true consumes every editor action; only DONE also hides the keyboard.
        uiSearchText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeboard(v)
            }
            true
        }
        checkBtn()
        setListenerToViews(uiBtnAction, uiBtnMic)
        // A missing context is treated as offline; starting offline marks the alert as already
        // shown, so the receiver will never trigger its re-search.
        presenter.isConnectedToInternet = context?.isConnectedToInternet() ?: false
        if (!presenter.isConnectedToInternet) {
            isShownInternetAlert = true
        }

        // Any tap that ends on the content area outside the list closes the screen through the
        // activity's back handling; returning true consumes all touches there.
        uiContent.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                activity?.onBackPressed()
            }
            true
        }
        uiRecycler.adapter = adapter
        uiRecycler.isNestedScrollingEnabled = false
        uiRecycler.apply {
            // With the CARD view type spanCount is 2, so goods take one span and sit two per row
            // while every other item type spans the full row; with 1 span no lookup is needed.
            val layoutManager = GridLayoutManager(this@DeliverySearchFragment.context, spanCount).apply {
                if (spanCount > 1) {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (this@DeliverySearchFragment.adapter.getItem(position) is GoodsWrapper)
                                1
                            else
                                spanCount
                        }
                    }
                }
            }
            setLayoutManager(layoutManager)
            // Change animations are off so in-place updates, such as toggling an expandable row,
            // redraw without a cross-fade.
            itemAnimator = DefaultItemAnimator().apply {
                supportsChangeAnimations = false
            }
        }
        uiRecycler.addOnItemTouchListener(this)
        checkState()
        initPaginationScroll(uiRecycler)
    }

    override fun onShowWeightDialog() {
        // Weight is divided by 1000 to give the reorder quantity; for example 250 becomes 0.25.
        // Setting the quantity before emitting on reorderFlag lets the presenter read it when the
        // flag arrives.
        context!!.createWeightDialog { weightGr ->
            val kg = weightGr.toFloat() / 1000
            presenter.reorderQuantity = kg
            presenter.reorderFlag.onNext(true)
        }.show()
    }

    /**
     * Shows a green top toast for success and a red one for failure, in both cases only while the
     * fragment has an activity.
     */
    override fun onShowResultToast(isSuccess: Boolean) {
        if (isSuccess) {
            withNonNull(activity) {
                toastTop(
                    "Товар добавлен в заказ",
                    0,
                    R.drawable.shape_fill_green_rounded,
                    R.color.white
                )
            }
        } else {
            withNonNull(activity) {
                toastTop(
                    "Товар  не добавлен в заказ",
                    0,
                    R.drawable.shape_fill_red_rounded,
                    R.color.white
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Focus is requested after a short delay rather than immediately.
        uiSearchText.postDelayed({ uiSearchText.requestFocus() }, 100)
        // A non-blank preset query is written into the field again, and the keyboard is hidden
        // after the delayed focus request.
        presenter.args.queue?.takeIf { it.isNotBlank() }?.let {
            uiSearchText.setText(it)
            uiSearchText.postDelayed({ uiSearchText.hideKeyboard() }, 100)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration here must stay paired with the unregister in onPause; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        context?.registerReceiver(broadcast, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        hideGoodsBehavior.subscribeViews(uiRecycler)
    }

    override fun onPause() {
        hideGoodsBehavior.unsubscribeViews(uiRecycler)
        context?.unregisterReceiver(broadcast)
        super.onPause()
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    /**
     * Any touch on the list hides the keyboard; returning false lets the list keep handling
     * scrolls and clicks.
     */
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        hideKeboard(uiRoot)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onUpdateItem(item: Any) {
        // Updates for items no longer in the adapter are dropped rather than added.
        if (adapter.indexOf(item) != -1) {
            adapter.put(item)
        }
    }

    override fun onRemoveItem(item: Any) {
        adapter.delete(item)
    }

    override fun onInsertItemTo(pos: Int, item: Any) {
        adapter.put(pos, item)
    }


    /**
     * Routes a click by the item's wrapper type; a null item or an unknown type does nothing.
     */
    override fun onItemClickAction(adapter: BaseRecyclerViewAdapter<Typed>, position: Int) {
        val item = adapter.getItemAt(position)
        when {
            item == null -> return
            item is SearchExpandableWrapper -> {
                // Flips the expanded flag and rebinds only that row.
                item.isExpanded = !item.isExpanded
                adapter.notifyItemChanged(position)
            }

            item is SearchHistoryWrapper -> {
                // Putting the saved query into the field starts a search through the text watcher.
                uiSearchText.setText(item.item.query.orEmpty())
            }

            item is GoodsWrapper -> doCartAction(
                position,
                item
            )
            item is FreeTextWrapper -> doAddFreeText(item)
        }
    }

    /**
     * The copy is taken before the field is cleared, because clearing fires the watcher and starts
     * a new search.
     */
    private fun doAddFreeText(freeText: FreeTextWrapper) {
        val ft = freeText.copy()
        uiSearchText.setText("")
        // A non-negative id adds the entry as it is; a negative id, for example -1, sends only its
        // text so the presenter creates it.
        if (ft.freetext.id >= 0) presenter.doAddFreeTextToCart(ft)
        else presenter.doAddFreeTextToCart(ft.freetext.text)
        withNonNull(activity) {
            // The confirmation snackbar is anchored to the activity's mic button view.
            snackbar(
                R.string.goods_added_to_list,
                findViewById(R.id.uiBtnMic),
                R.color.accent
            )
        }
    }

    fun openGoods(goods: GoodsWrapper) {
    }

    private fun doCartAction(position: Int, item: GoodsWrapper) {
        // isInCart is read after the presenter call, and it picks the ripple colour.
        presenter.doAddGoodsToOrder(item)
        doRipple(position, item.isInCart)
    }

    /**
     * Theme selector that card views get back when they are not suggested, because recycled views
     * may still carry the highlight.
     */
    private val defaultSelector by bind {
        requireContext().getAttrResource(R.attr.selectableItemBackground)
    }
    /**
     * Cached tint colour, so the filter is only reapplied when the field switches between empty
     * and non-empty; it starts at 0, so the first call sets it.
     */
    private var colorCurrent: Int = 0

    private fun checkBtn() {
        val isEmpty = uiSearchText.text.isNullOrEmpty()
        // An empty field tints the cancel icon steel and a non-empty field tints it
        // text_secondary; the icon itself stays the same.
        val color = requireContext().getColorCompat(
            if (isEmpty) R.color.steel else R.color.text_secondary
        )
        if (color != colorCurrent) {
            colorCurrent = color
            uiBtnAction.setColorFilter(colorCurrent)
        }
        uiBtnAction.setImageResource(R.drawable.ic_cancel)
    }

    private fun doRipple(position: Int, inCart: Boolean) {
        // Only rows that currently have a view holder animate; an off-screen position yields null
        // and is skipped.
        uiRecycler.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View?>(R.id.animator_view)?.let {
            // Fades the row's animator view in and out over 400 ms, from alpha 0 to 1 and back to
            // 0.
            val animator = ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f, 0f)
            animator.duration = 400
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    it.background = ColorDrawable(
                        requireContext().getColorCompat(
                            if (inCart) R.color.green else R.color.red
                        )
                    ).apply {
                        // Drawable alpha runs from 0 to 255, so 51 gives the green or red overlay
                        // one fifth opacity.
                        alpha = 51
                    }
                    it.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    // Cancellation goes through the same cleanup, so the overlay is always hidden
                    // and its background cleared.
                    onAnimationEnd(animation, false)
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    super.onAnimationEnd(animation)
                    it.background = null
                    it.visibility = View.GONE
                }
            })
            animator.start()
        }
    }

    /**
     * Empties the list; checkState then shows the stub only when a query has been entered.
     */
    override fun onCantFind() {
        adapter.setData(emptyList())
        checkState()
    }

    override fun onAddSearchResult(result: List<Any>) {
        adapter.putData(result)
        checkState()
    }

    /**
     * Replaces the whole list, and scrolls to the top only when there are items and the caller
     * allows it. A preload skips checkState and just hides the stub, so an empty preload leaves
     * the list visibility unchanged.
     */
    override fun onSearchResult(result: List<Any>, preload: Boolean, allowScroll: Boolean) {
        adapter.setData(result)
        if (adapter.itemCount > 0 && allowScroll) uiRecycler.scrollToPosition(0)
        if (!preload) {
            checkState()
        } else {
            uiStub.gone()
        }
    }

    /**
     * A non-empty tag bundle is inserted at the top; an empty one removes the bundle equal to it
     * from the list.
     */
    override fun onSetTags(result: CollectionBundle<List<FreeTextWrapper>, FreeTextWrapper>) {
        if (result.collection.isNotEmpty()) {
            adapter.put(0, result)
        } else {
            adapter.delete(result)

        }
    }

    /**
     * History replaces the current results and the list scrolls back to the top.
     */
    override fun onSetHistory(history: List<Any>) {
        adapter.setData(history)
        uiRecycler.scrollToPosition(0)
        checkState()
    }

    /**
     * An empty list hides the recycler, and the stub's visibility then depends on whether
     * searchQueue is empty, so an empty field shows neither. Any items show the list and hide the
     * stub.
     */
    private fun checkState() {
        if (adapter.itemCount == 0) {
            uiRecycler.visibility = View.GONE
            uiStub.visibility = searchQueue.isNotEmpty().visibleOrGone
        } else {
            uiRecycler.visibility = View.VISIBLE
            uiStub.visibility = View.GONE
        }
    }

    override fun onItemKeyClickAction(
        adapter: BaseRecyclerViewAdapter<Typed>,
        pos: Int,
        key: Int,
        obj: Any?
    ) {

    }

    /**
     * The stub is hidden while loading so it does not sit under the progress bar.
     */
    override fun onRefreshing() {
        uiProgress.visibility = View.VISIBLE
        uiStub.visibility = View.GONE
    }

    override fun onRefreshFinished() {
        uiProgress.visibility = View.GONE
    }

    /**
     * A query equal to the last one is skipped only when results are already shown; an empty last
     * query or an empty list always searches again. For example, writing "milk" back into the
     * field while its results are listed does not search twice.
     */
    fun onSearchQueueListener(queue: String) {
        val trimmed = queue.trimStart().toString()
        if (searchQueue.isNotEmpty()
            && trimmed == searchQueue
            && adapter.itemCount > 0
        ) {
            return
        }
        searchQueue = trimmed
        presenter.doSearch(trimmed)
    }

    private val adapter: AppSimpleAdapter<Any> by lazy {
        // setOpenOnlyOne keeps at most one swipe row open at a time.
        val bindHelper by lazy {
            ViewBinderHelper().apply {
                setOpenOnlyOne(true)
            }
        }
        AppSimpleAdapter<Any>(
            SmartRecyclerV2Decorator(
                { it is GoodsWrapper },
                { val parent = this
                    when (presenter.args.viewType) {
                        SearchViewType.CARD -> GoodsItemCardView(parent.context).apply {
                            // Card views start with their overlay fully transparent.
                            findViewById<View>(R.id.overlay).alpha = .0f
                            setupLayoutParams(true)
                        }
                        SearchViewType.EXPANDABLE -> SearchGoodsExpandedItemView(parent.context).also {
                            it.setupLayoutParams(true)
                        }
                        else -> SearchGoodsItemView(parent.context).also {
                            it.setupLayoutParams(true)
                        }
                    }

                },
                { item: GoodsWrapper, view: View, holder: RecyclerView.ViewHolder ->
                    when (view) {
                        is GoodsItemCardView -> {
                            view.data = item
                            view.setOnClickListener {
                                openGoods(item)
                            }
                            withNonNull(view.findViewById<View>(R.id.uiContentCard)) {
                                // Both branches set the background, since recycled card views may
                                // come from a suggested or a plain row.
                                if (presenter.isSuggested(item)) {
                                    setBackgroundResource(R.drawable.selector_default_item)
                                    setBackgroundTintCompat(
                                        resources.getColor(R.color.goods_suggested_highlight)
                                    )
                                } else {
                                    clearBackgroundTintCompat()
                                    setBackgroundResource(defaultSelector)
                                }
                            }
                        }
                        is SearchGoodsExpandedItemView -> {
                            // The swipe state is keyed by the API id, or by the wrapper's text
                            // form when there is none, so the open state follows the item and not
                            // the recycled view.
                            bindHelper.bind(
                                view.uiSwipeReveal,
                                item.apiItem()?.id?.toString() ?: item.toString()
                            )
                            view.data = item
                            // The position is read from the holder at click time, so it stays
                            // correct after the rows have moved.
                            view.setOnClickListener { doCartAction(holder.adapterPosition, item) }
                            view.uiDetails.setOnClickListener {
                                doCartAction(holder.adapterPosition, item)
                            }
                        }
                        else -> {
                            view as SearchGoodsItemView
                            view.data = item
                            view.setOnClickListener {
                                openGoods(item)
                            }
                        }

                    }

                }
            ),
            SmartRecyclerV2Decorator(
                { it is FreeTextWrapper },
                { val parent = this
                    GoodsItemCustomSearchView(parent.context).also {
                        it.setupLayoutParams(true)
                    }
                },
                { item: FreeTextWrapper, view: GoodsItemCustomSearchView, holder: RecyclerView.ViewHolder ->
                    view.data = item
                    view.setOnClickListener {
                        doAddFreeText(item)
                    }
                }
            ),
            SearchHistoryWrapperDecorator { item ->
                uiSearchText.setText(item.item.query.orEmpty())
                uiSearchText.moveCursorToEnd()
            },
            TagsBundleDecorator { item -> doAddFreeText(item) },
            SearchTitleDecorator(),
            StubDataDecorator(),
            SmartRecyclerV2Decorator(
                { true },
                {
                    TextView(requireContext()).also {
                        it.setupLayoutParams(true)
                    }
                },
                { item: Any, view: TextView, holder: RecyclerView.ViewHolder ->
                    view.text = item.toString()
                }
            )
        )
    }

    private val spanCount by lazy {
        // Two columns only for the CARD view type.
        if (presenter.args.viewType == SearchViewType.CARD)2 else 1
    }

    override fun layoutId() = R.layout.fragment_delivery_search

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    private val uiContent by bindView<FrameLayout>(R.id.uiContent)
    private val uiRecycler by bindView<RecyclerView>(R.id.uiRecycler)
    private val uiStub by bindView<StubView>(R.id.uiStub)
    private val uiProgress by bindView<ProgressBar>(R.id.uiProgress)
    private val uiBtnMic by bindView<AppCompatImageButton>(R.id.uiBtnMic)
    private val uiBtnAction by bindView<AppCompatImageView>(R.id.btn_action)

    companion object {
        // Arguments key under which createPresenter reads SearchArgs.
        const val EXTRA_ARGS = "extra_args"
    }

    /**
     * Set once an offline state has been handled, so the receiver re-searches at most once per
     * fragment instance.
     */
    private var isShownInternetAlert = false
    private val hideGoodsBehavior by bind { HideGoodsCounterBehavior(uiRecycler) }
    /**
     * Updates the presenter's connectivity flag on each broadcast, treating a missing context as
     * connected. Only the first change from connected to disconnected re-runs the current query.
     */
    private val broadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val wasConnectedToInternet = presenter.isConnectedToInternet
            presenter.isConnectedToInternet =
                this@DeliverySearchFragment.context?.isConnectedToInternet() ?: true
            if (!isShownInternetAlert && wasConnectedToInternet && !presenter.isConnectedToInternet) {
                isShownInternetAlert = true
                presenter.doSearch(searchQueue)
            }
        }
    }

}
