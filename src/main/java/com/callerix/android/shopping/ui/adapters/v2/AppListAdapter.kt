/*
 * A ListAdapter-based RecyclerView adapter that sends view creation, binding and holder lifecycle
 * events to decorators, chosen by view type through a DecoratorManager. Items come from the list
 * that ListAdapter holds, which a DiffUtil.ItemCallback compares when a new list is submitted.
 * Each callback after getItemViewType finds the decorator again from the holder's itemViewType.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * When no callback is given, zeroCallback() supplies the item comparison that ListAdapter uses for
 * diffing.
 */
class AppListAdapter<T>(list: List<RecyclerDecorator<T>>, callback: DiffUtil.ItemCallback<T> = zeroCallback()) :
    ListAdapter<T, RecyclerView.ViewHolder>(callback) {

    constructor(vararg decorators: RecyclerDecorator<T>) : this(decorators.asList())

    private val decoratorsManager = DecoratorManager(list)


    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Throws when no decorator accepts the item at this position.
        return decoratorsManager.getDecoratorType { it.isDecorateView(item as Any) }
            ?: throw IllegalStateException("Decorator for $item not found")
    }

    //region HolderLifecycle

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return decoratorsManager
            .getDecoratorByType(viewType)
            ?.run { createView(parent) }
            ?: throw IllegalStateException("Can't create view for type $viewType")
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem reads ListAdapter's current list, so the bound item matches the position
        // RecyclerView asked for.
        val item = getItem(position)
        decoratorsManager
            .getDecoratorByType(holder.itemViewType)
            ?.run {
                (this as RecyclerDecorator<T>).decorateItem(holder, position, item)
            }
            ?: throw IllegalStateException("Can't find decorator for pos=$position, item=$item ")
    }


    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.run {
            onViewDetachedFromWindow(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.run {
            onViewAttachedToWindow(holder)
        }
    }

    /**
     * Returns true as soon as the decorator handles the failed recycle; otherwise it falls back to
     * the default result.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.let {
            val handled = it.onFailedToRecycleView(holder)
            if (handled) return true
        }
        return super.onFailedToRecycleView(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.run {
            onViewRecycled(holder)
        }
    }

    /**
     * Calls block for each position of the current list, in order, and passes each position with
     * its item.
     */
    fun onEach(block: (position: Int, item: T) -> Unit) {
        for (i in 0 until itemCount) {
            block(i, getItem(i))
        }
    }

    //endregion

}
