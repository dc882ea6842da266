/*
 * Extension that tells whether the adapter already holds exactly the given instances, position by
 * position.
 */
package com.callerix.android.shopping.ui.adapters

import com.callerix.android.shopping.models.Typed

// Compares items by reference, not by equals()
fun <T: Typed> BaseRecyclerViewAdapter<T>.checkDataOnEquality(data: List<Typed>): Boolean {
    // Sizes must match first, and two empty lists count as equal.
    return if (itemCount != data.size) {
        false
    } else {
        for (i in 0 until itemCount) {
            if (getItemAt(i) !== data[i])
                    return false
        }
        true
    }
}
