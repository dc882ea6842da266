/*
 * Holds a mutable item list for a RecyclerView and hands view creation and binding to decorators,
 * each mapped to an integer view type by a DecoratorManager. getItemViewType picks the first
 * decorator whose isDecorateView accepts the item at that position. onCreateViewHolder and
 * onBindViewHolder then look that decorator up again by the same type and throw when none is
 * found. Each mutator edits the list and then sends the matching notify call, and holder lifecycle
 * callbacks go to the decorator of the holder's type.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callerix.android.shopping.extensions.putAll

class AppSimpleAdapter<T>(list: List<RecyclerDecorator<*>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list: MutableList<T> = mutableListOf()
    /**
     * The constructor parameter is passed here, not the item list property, so the decorators get
     * types 0, 1, 2 in the order given.
     */
    private val decoratorsManager: DecoratorManager = DecoratorManager(list)


    constructor(vararg decorators: RecyclerDecorator<*>) : this(decorators.asList())

    fun getItem(index: Int): T? {
        return if (index in 0..(list.lastIndex))
            list[index]
        else
            null
    }

    /**
     * Additional items are inserted one by one into the growing list after the collection, and for
     * duplicate positions only the first pair is kept. Example: [a,b,c] with (1,x), (10,y), (-3,z)
     * gives [a,x,b,c], then [a,x,b,c,y], then [z,a,x,b,c,y].
     */
    fun setData(collection: Collection<T>, vararg additionalItems: Pair<Int, T>) {
        this.list.clear()
        this.list.addAll(collection)
        if (additionalItems.isNotEmpty()) {
            val addedPositions: HashSet<Int> = HashSet()
            additionalItems.filter { addedPositions.add(it.first) }.forEach {
                when {
                    it.first in 0..this.list.lastIndex -> this.list.add(it.first, it.second)
                    it.first > this.list.lastIndex -> this.list.add(it.second)
                    it.first <= 0 -> this.list.add(0, it.second)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun addData(collection: Collection<T>) {
        // The old size is captured before adding, so the range notification starts at the first
        // new item.
        val lastPosition = list.size
        this.list.addAll(collection)
        notifyItemRangeInserted(lastPosition, collection.size)
    }

    fun putData(data: Collection<T>) {
        list.putAll(data)
        notifyDataSetChanged()
    }

    /**
     * Items are matched by equals: an equal item is replaced in place, otherwise the item is
     * appended.
     */
    fun put(item: T) {
        val index = this.list.indexOf(item)
        if (index != -1) {
            this.list[index] = item
            notifyItemChanged(index)
        } else {
            this.list.add(item)
            notifyItemInserted(this.list.lastIndex)
        }
    }

    fun put(position: Int, item: T) {
        // Negative positions and positions past the end fall back to matching by equals and
        // appending.
        if (position < 0 || position > this.list.lastIndex) {
            put(item)
            return
        }
        val index = this.list.indexOf(item)
        if (index != -1) {
            if (index != position) {
                // The item is inserted before the old copy is removed. Moving forward therefore
                // shifts the insertion index by one, and moving backward shifts the removal index
                // by one. Example: moving b from 1 to 3 in [a,b,c,d] inserts at 4, giving
                // [a,b,c,d,b], then removes index 1, giving [a,c,d,b].
                this.list.add(if (position > index) position + 1 else position, item)
                //If position lower than index, remove item moved to next indexOf item, otherwise remove original item index
                val removeIndex = if (position < index) index + 1 else index
                this.list.removeAt(removeIndex)
                notifyItemMoved(index, position)
            } else {
                this.list[position] = item
                notifyItemChanged(index, Unit)
            }
        } else {
            this.list.add(position, item)
            notifyItemInserted(position)
        }
    }

    fun deleteAt(index: Int) {
        // Out-of-range indexes are ignored without error.
        if (index in 0 until itemCount) {
            list.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun delete(item: T) {
        val index = list.indexOf(item)
        if (index != -1)
            deleteAt(index)
    }

    fun indexOf(item: T) = list.indexOf(item)
    fun indexFirstOf(predicate: T.() -> Boolean): Int {
        list.forEachIndexed { index, t ->
            if (t.predicate()) return index
        }
        return -1
    }

    fun findBy(predicate: T.() -> Boolean): T? {
        list.forEach {
            if (it.predicate()) return it
        }
        return null
    }

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return decoratorsManager
            .getDecoratorType { it.isDecorateView(item as Any) } ?: throw IllegalStateException("Decorator for $item not found")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val decorator = decoratorsManager
            .getDecoratorByType(viewType)
        return decorator
            ?.createView(parent)
            ?: throw IllegalStateException("Can't create view for type $viewType")

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        val decorator = decoratorsManager
            .getDecoratorByType(holder.itemViewType) as? RecyclerDecorator<T>
            ?: throw IllegalStateException("Can't find decorator for pos=$position, item=$item ")
        decorator.decorateItem(holder, position, item)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        // Elvis binds tighter than ||, so super is asked only when the decorator returns false or
        // no decorator exists.
        return decoratorsManager.getDecoratorByType(holder.itemViewType)?.onFailedToRecycleView(holder) ?: false || super.onFailedToRecycleView(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        decoratorsManager.getDecoratorByType(holder.itemViewType)?.onViewRecycled(holder)
    }
}
