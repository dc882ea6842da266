package com.callerix.android.shopping.ui.adapters.v2

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Decorator class which do pair operations:
 * - Create view
 * - Decorate view by item
 *
 * @param T type of classes which can be decorated
 * */
abstract class RecyclerDecorator<T> {

    /**
     * The adapter assigns an item to the first registered decorator returning true here.
     */
    abstract fun isDecorateView(item: Any): Boolean

    abstract fun createView(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun decorateItem(holder: RecyclerView.ViewHolder, position: Int, item: T)

    /**
     * These hooks are not open, so subclasses cannot override them and they stay no-ops.
     */
    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}
    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}
    /**
     * False leaves the decision to the adapter's default.
     */
    fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return false
    }

    fun onViewRecycled(holder: RecyclerView.ViewHolder) {}
}
