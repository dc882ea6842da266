/*
 * Exposes itemView as its view type through an unchecked cast on every read of typedView.
 */
package com.callerix.android.shopping.ui.adapters.v2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TypedViewHolder<T : View>(view: T) : RecyclerView.ViewHolder(view) {
    val typedView: T get() {
        return itemView as T
    }
}
