/*
 * Base RecyclerView adapter that builds each row view from an RVViewFactory chosen by the item's
 * type, binds items into BaseObjectView rows, and sends row clicks and in-row key clicks to two
 * optional listeners. Subclasses own the storage through the abstract data methods, and getItemAt
 * drives both the view-type lookup and the binding, so its answer must stay in step with
 * getItemCount.
 */
package com.callerix.android.shopping.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.ui.component.BaseObjectView

abstract class BaseRecyclerViewAdapter<T : Typed>(
    private val itemFactory: RVViewFactory = CommonViewFactory()
) : RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder>() {

    /**
     * Wraps one BaseObjectView and registers itself as both its click listener and its key-click
     * listener when it is built, so every holder created by onCreateViewHolder reports events with
     * no extra wiring.
     */
    class BaseViewHolder(private val uiRoot: BaseObjectView<Typed>, private val adapter: BaseRecyclerViewAdapter<Typed>) :
        RecyclerView.ViewHolder(uiRoot), View.OnClickListener, BaseObjectView.OnKeyClickListener {

        init {
            uiRoot.setOnClickListener(this)
            uiRoot.onKeyClickListener = this
        }

        fun setData(item: Typed) {
            uiRoot.data = item
        }

        /**
         * Goes through the adapter's overridable onItemKeyClickAction rather than straight to the
         * listener, so subclasses can act before the listener sees the event.
         */
        override fun onKeyClickListener(key: Int, obj: Any?) {
            adapter.onItemKeyClickAction(adapterPosition, key, obj)
        }

        override fun onClick(v: View?) {
            adapter.onItemClickListener?.onItemClickAction(adapter, adapterPosition)
        }

    }

    interface OnItemClickListener {
        fun onItemClickAction(adapter: BaseRecyclerViewAdapter<Typed>, position: Int)
    }

    interface OnKeyClickListener {
        fun onItemKeyClickAction(adapter: BaseRecyclerViewAdapter<Typed>, pos: Int, key: Int, obj: Any?)
    }

    var onItemClickListener: OnItemClickListener? = null
    var onItemKeyClickListener: OnKeyClickListener? = null

    /**
     * The factory's view is cast to BaseObjectView; a factory that returns any other kind of view
     * fails here with ClassCastException.
     */
    open fun onCreateView(parent: ViewGroup, viewType: Int): BaseObjectView<Typed> {
        val context = parent.context
        return itemFactory.createView(viewType, context, parent) as BaseObjectView<Typed>
    }

    internal open fun onItemKeyClickAction(adapterPosition: Int, key: Int, obj: Any?) {
        onItemKeyClickListener?.onItemKeyClickAction(this as BaseRecyclerViewAdapter<Typed>, adapterPosition, key, obj)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(onCreateView(parent, viewType), this as BaseRecyclerViewAdapter<Typed>)
    }

    /**
     * getItemAt must return non-null for every position below itemCount, or the !! throws
     * NullPointerException.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setData(getItemAt(position)!!)
    }

    /**
     * This type reaches onCreateViewHolder and from there the factory, so each type value needs a
     * matching factory branch.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position)!!.type
    }

    abstract fun getItemAt(position: Int): T?

    abstract fun setData(data: Collection<T>)

    abstract fun putDataToStart(data: Collection<T>)

    abstract fun putData(data: T)

    abstract fun putData(data: Collection<T>)

    abstract fun clearList()

    abstract fun toArrayList(): ArrayList<T>

    abstract fun remove(data: T)
}
