/*
 * Finds the first SparseArrayCompat key, in ascending order, whose value satisfies a predicate, or
 * null, and builds a DiffUtil callback.
 */
package com.callerix.android.shopping.ui.adapters.v2

import androidx.collection.SparseArrayCompat
import androidx.collection.keyIterator
import androidx.recyclerview.widget.DiffUtil

fun <T> SparseArrayCompat<T>.findKeyBy(prediction: (T) -> Boolean): Int? {
    return this.keyIterator().asSequence().find {
        this[it]?.let(prediction) ?: false
    }
}

/**
 * Matched items are always reported as changed, since their contents never compare equal.
 */
fun <T> zeroCallback() = object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
        return false
    }

}
