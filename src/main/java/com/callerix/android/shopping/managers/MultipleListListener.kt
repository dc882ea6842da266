/*
 * Forwards each data event to every registered listener, so several observers can share one
 * VioletListListener slot. Listeners are called in the order they were added, with the same
 * arguments.
 */
package com.callerix.android.shopping.managers

import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.ItemWrapper

/**
 * Класс служит для множественной обработки слушателя событий данных
 */
class MultipleListListener : VioletListListener {
    /**
     * Duplicates are kept, so a listener added twice gets each event twice. A listener must not
     * add or remove listeners while an event is being sent, because forEach iterates this list
     * directly.
     */
    private val list = mutableListOf<VioletListListener>()

    fun addListener(listener: VioletListListener) {
        list.add(listener)
    }

    /**
     * Removes only the first matching entry.
     */
    fun removeListener(listener: VioletListListener) {
        list.remove(listener)
    }

    fun clearAll() {
        list.clear()
    }

    override fun onProductAdded(goods: GoodsWrapper) {
        list.forEach { it.onProductAdded(goods) }
    }

    override fun onProductChanged(goods: GoodsWrapper) {
        list.forEach { it.onProductChanged(goods) }
    }

    override fun onProductRemoved(goods: GoodsWrapper) {
        list.forEach { it.onProductRemoved(goods) }
    }

    override fun doUpdatePrice() {
        list.forEach { it.doUpdatePrice() }
    }

    override fun onProductsSet(provide: List<GoodsWrapper>) {
        list.forEach { it.onProductsSet(provide) }
    }

    override fun onAlert(alerts: List<ItemWrapper>) {
        list.forEach { it.onAlert(alerts)}
    }

}
