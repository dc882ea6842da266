/*
 * Declares the callbacks a search screen receives: history, tags, full or appended result lists,
 * and single-item removal, update and insertion at a position. It also covers a not-found state, a
 * result toast and a weight dialog, on top of the inherited message and refresh handling.
 */
package com.callerix.android.shopping.uicases.delivery.search

import com.callerix.android.shopping.models.v2.common.CollectionBundle
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.presenters.RefreshableView

interface SearchView : MessagebleView, RefreshableView {
    fun onSetHistory(list: List<Any>)
    fun onSetTags(tags: CollectionBundle<List<FreeTextWrapper>, FreeTextWrapper>)
    /**
     * Calling this with only the list means preload is false and scrolling is allowed.
     */
    fun onSearchResult(list: List<Any>, preload: Boolean = false, allowScroll: Boolean = true)
    fun onAddSearchResult(list: List<Any>)
    fun onCantFind()
    fun onRemoveItem(item: Any)
    fun onUpdateItem(item: Any)
    fun onInsertItemTo(pos: Int, item: Any)
    fun onShowResultToast(rez: Boolean)
    fun onShowWeightDialog()
}
