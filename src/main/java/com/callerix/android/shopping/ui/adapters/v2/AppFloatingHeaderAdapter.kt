/*
 * A RecyclerView adapter that keeps its own mutable list of items and hands view creation, binding
 * and holder lifecycle events to decorators, picked by view type through a DecoratorManager.
 * Callers change the list with setData, addData, putData, put, deleteAt or delete, and each of
 * these fires the matching notify call so RecyclerView updates. For every position,
 * getItemViewType asks the manager which decorator accepts the item. Later callbacks look that
 * decorator up again from the holder's itemViewType.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callerix.android.shopping.extensions.putAll

class AppFloatingHeaderAdapter<T>(list: List<RecyclerDecorator<*>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(vararg decorators: RecyclerDecorator<*>) : this(decorators.asList())


    private val list: MutableList<T> = mutableListOf()
    private val decoratorsManager = DecoratorManager(list)

    class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Returns null rather than throwing when the index is outside the list, for example -1 or
     * size.
     */
    fun getItem(index: Int): T? {
        return if (index in 0 until list.size) list[index] else null
    }

    /**
     * Replaces the contents, then inserts each extra item at its paired index, in the order given.
     * Only the first pair for a repeated index is kept. Each index applies to the list as it
     * grows. For example, with [a,b,c] and (1,x),(1,y),(10,z), y is dropped, x gives [a,x,b,c],
     * and z is appended because 10 is past the last index. A negative index inserts at the front.
     */
    fun setData(
        collection: Collection<T>,
        vararg additionalItems: Pair<Int, T>
    ) {
        list.clear()
        list.addAll(collection)
        if (additionalItems.isNotEmpty()) {
            val uniquePairs: Collection<Pair<Int, T>> = HashSet<Int>().let { uniqValues ->
                //add unique values
                additionalItems.mapNotNull {
                    if (uniqValues.add(it.first)) it else null
                }
            }
            uniquePairs.forEach {
                if (it.first in 0..list.lastIndex) {
                    list.add(it.first, it.second)
                } else {
                    if (it.first > list.lastIndex) {
                        list.add(it.second)
                    } else {
                        if (it.first <= 0) {
                            list.add(0, it.second)
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    fun addData(collection: Collection<T>) {
        val oldCount = list.size
        list.addAll(collection)
        // Only the appended range is announced, so items already shown are not rebound.
        notifyItemRangeInserted(oldCount, collection.size)
    }

    fun putData(data: Collection<T>) {
        list.putAll(data)
        notifyDataSetChanged()
    }

    /**
     * Equality through indexOf decides between replacing the first equal item in place and
     * appending it as a new one.
     */
    fun put(item: T) {
        list.indexOf(item).let { position ->
            if (position != -1) {
                list[position] = item
                notifyItemChanged(position)
            } else {
                list.add(item)
                notifyItemInserted(list.lastIndex)
            }
        }
    }

    /**
     * Moves an equal item that is already present to the given position, or inserts the item
     * there. Positions outside the list fall back to put(item). For example, put(1, d) on
     * [a,b,c,d] inserts at 1, giving [a,d,b,c,d], then removes index 4. put(2, a) on [a,b,c,d]
     * inserts at 3, then removes index 0, giving [b,c,a,d].
     */
    fun put(position: Int, item: T) {
        if (position < 0 || list.lastIndex < position) {
            put(item)
            return
        }
        list.indexOf(item).let { oldPosition ->
            if (oldPosition != -1) {
                if (oldPosition != position) {
                    // The item is inserted before the old copy is removed. Inserting after
                    // oldPosition therefore needs position + 1 so that it lands at position once
                    // the old copy is removed, and removing a copy that came after the insert
                    // point needs oldPosition + 1.
                    list.add(if (position < oldPosition) position else position + 1, item)
                    if (position < oldPosition) {
                        list.removeAt(oldPosition + 1)
                    } else {
                        list.removeAt(oldPosition)
                    }
                    notifyItemMoved(oldPosition, position)
                } else {
                    list[position] = item
                    notifyItemChanged(oldPosition)
                }
            } else {
                list.add(position, item)
                notifyItemInserted(position)
            }
        }
    }

    fun deleteAt(index: Int) {
        // Out-of-range indexes are ignored, so nothing is removed or notified.
        if (index in 0 until itemCount) {
            list.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun delete(item: T) {
        indexOf(item).let { it ->
            if (it != -1) deleteAt(it)
        }
    }

    fun indexOf(item: T): Int {
        return list.indexOf(item)
    }

    fun indexFirstOf(predicate: (T) -> Boolean): Int {
        list.forEachIndexed { index, item ->
            if (predicate(item)) {
                return index
            }
        }
        return -1
    }

    /**
     * Because a miss also returns null, a null item that matches cannot be told apart from no
     * match.
     */
    fun findBy(predicate: (T) -> Boolean): T? {
        list.forEach { item ->
            if (predicate(item)) {
                return item
            }
        }
        return null
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Throws when no decorator accepts the item, so every item must be covered by a decorator.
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
        val item = list[position]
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
     * The default handling is used unless the decorator reports that it dealt with the holder.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        decoratorsManager.getDecoratorByType(holder.itemViewType)
            ?.run {
                var handled = onFailedToRecycleView(holder)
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

    //endregion

}
