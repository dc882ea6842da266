/*
 * List-backed adapter that keeps its items in a private mutable list and pairs each change with
 * the narrowest matching RecyclerView notify call. putData, remove and setToPosition find items
 * with equals(), and the adapter can be iterated over its current items.
 */
package com.callerix.android.shopping.ui.adapters

import com.callerix.android.shopping.models.Typed

open class DefaultRecyclerViewAdapter<T : Typed>(
    itemFactory: RVViewFactory = CommonViewFactory()
) : BaseRecyclerViewAdapter<T>(itemFactory), Iterable<T>{

    private var data: MutableList<T> = mutableListOf()

    /**
     * Out-of-range positions, including negative ones, give null instead of throwing.
     */
    override fun getItemAt(position: Int): T? = if (position in 0 until data.size) {
        data[position]
    } else {
        null
    }

    override fun setData(data: Collection<T>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun putData(data: Collection<T>) {
        if (data.isEmpty()) return
        this.data.size.let { size ->
            this.data.addAll(data)
            // Example: 3 existing items plus 2 new ones notifies an insert starting at 3 with a
            // count of 2.
            notifyItemRangeInserted(size, data.size)
        }
    }

    override fun putDataToStart(data: Collection<T>) {
        if (data.isEmpty()) return
        this.data.size.let { size ->
            this.data.addAll(0, data)
            notifyItemRangeInserted(0, data.size)
        }
    }

    /**
     * An equal item that is already present is replaced in place and only its row changes;
     * otherwise the item is appended at the end.
     */
    override fun putData(data: T) {
        val index = this.data.indexOf(data)
        if (index != -1) {
            this.data[index] = data
            notifyItemChanged(index)
        } else {
            this.data.add(data)
            notifyItemInserted(this.data.lastIndex)
        }
    }

    override fun remove(data: T) {
        val index = this.data.indexOf(data)
        if (index != -1) {
            this.data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun clearList() {
        // Replaces the list object, so a list taken earlier from dataList keeps the old items.
        data = mutableListOf()
        notifyDataSetChanged()
    }

    override fun iterator(): Iterator<T> {
        return data.iterator()
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    protected fun dataList(): List<T> {
        return data
    }

    override fun toArrayList(): ArrayList<T> = ArrayList(data)

    /**
     * Example: [A, B, C] with setToPosition(0, C) removes C at index 2; A at 0 differs from C, so
     * C is inserted, giving [C, A, B]. If the item is already at pos, it is replaced and that row
     * is marked changed. pos must not exceed the size after removal, or add throws.
     */
    fun setToPosition(pos: Int, item: T) {
        val index = data.indexOf(item)
        if (index != -1 && index != pos) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
        if (item != getItemAt(pos)) {
            data.add(pos, item)
            notifyItemInserted(pos)
        } else {
            data[pos] = item
            notifyItemChanged(pos)
        }
    }

}
