/*
 * Builds a decorator from lambdas: a predicate, a view factory called on the parent, and a binder
 * that receives the item, the typed view and the holder.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class SmartRecyclerV2Decorator<T, V : View>(
    val isDecorateView: (Any) -> Boolean = { it != null },
    val createView: ViewGroup.() -> V,
    val decorate: (T, V, RecyclerView.ViewHolder) -> Unit
) : SmartRecyclerDecorator<Any, T, TypedViewHolder<V>>() {


    // With the default predicate every item is accepted, because the parameter is non-null, so
    // this decorator wins over any registered after it.
    override fun isDecorateView(item: Any): Boolean {
        return this.isDecorateView.invoke(item)
    }

    override fun createView(parent: ViewGroup): RecyclerView.ViewHolder {
        return TypedViewHolder(createView.invoke(parent))
    }

    override fun decorateItemCast(holder: TypedViewHolder<V>, position: Int, item: T) {
        decorate.invoke(item, holder.typedView, holder)
    }


}
