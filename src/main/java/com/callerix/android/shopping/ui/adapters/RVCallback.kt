/*
 * Item comparison hooks with defaults: items match by equals(), contents never match, and all
 * items sort as equal.
 */
package com.callerix.android.shopping.ui.adapters

import com.callerix.android.shopping.models.Typed

interface RVCallback<T: Typed> {

    fun areItemsTheSame(item1: T, item2: T): Boolean = item1 == item2

    fun areContentsTheSame(oldItem: T, newItem: T): Boolean = false

    fun compare(o1: T, o2: T): Int = 0
}
