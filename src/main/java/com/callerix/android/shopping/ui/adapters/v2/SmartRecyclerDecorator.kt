/*
 * Forwards decorateItem to decorateItemCast with the holder and item cast to typed ones. Erasure
 * leaves these casts unchecked here, so a mismatch fails later, inside the subclass.
 */
package com.callerix.android.shopping.ui.adapters.v2

import androidx.recyclerview.widget.RecyclerView

abstract class SmartRecyclerDecorator<RV, T, VH : RecyclerView.ViewHolder> : RecyclerDecorator<RV>() {

    @Suppress("UNCHECKED_CAST")
    override fun decorateItem(holder: RecyclerView.ViewHolder, position: Int, item: RV) {
        decorateItemCast(holder as VH, position, item as T)
    }


    abstract fun decorateItemCast(holder: VH, position: Int, item: T)

}
