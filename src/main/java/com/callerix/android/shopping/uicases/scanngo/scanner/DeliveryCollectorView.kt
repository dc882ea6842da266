/*
 * Contract for a screen that shows collected goods, adding refresh, message and lock abilities
 * from its parent interfaces, with callbacks to replace the whole list, change single items and
 * update the summary prices.
 */
package com.callerix.android.shopping.uicases.scanngo.scanner

import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.presenters.LockableView
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.presenters.RefreshableView

interface DeliveryCollectorView : RefreshableView, MessagebleView, LockableView {
    fun onSetList(goods: List<GoodsWrapper>)
    /**
     * The position tells the view where the item was inserted, so the list can be updated in
     * place.
     */
    fun onItemAdded(goods: GoodsWrapper, position: Int)
    fun onItemRemoved(goods: GoodsWrapper)
    fun onUpdateSummaryPrice(hasGoods: Boolean, summary: Double, summaryFull: Double)
    fun onItemChanged(goods: GoodsWrapper, position: Int)
}
