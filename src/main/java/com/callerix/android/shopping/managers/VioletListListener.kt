/*
 * Declares the callbacks a listener implements: three take one GoodsWrapper, onProductsSet takes a
 * whole list of them, onAlert takes a list of ItemWrapper, and doUpdatePrice takes nothing.
 */
package com.callerix.android.shopping.managers

import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.ItemWrapper

/**
 * Receives the goods list changes of VioletListManager.
 */
interface VioletListListener {
    fun onProductAdded(goods: GoodsWrapper)
    fun onProductChanged(goods: GoodsWrapper)
    fun onProductRemoved(goods: GoodsWrapper)
    fun doUpdatePrice()
    fun onProductsSet(provide: List<GoodsWrapper>)
    fun onAlert(alerts: List<ItemWrapper>)
}
