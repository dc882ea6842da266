/*
 * Maps an item type to a new row view: type 1002 gives a GoodsItemView, and any other type throws
 * IllegalArgumentException, which surfaces during onCreateViewHolder.
 */
package com.callerix.android.shopping.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.callerix.android.shopping.ui.component.GoodsItemView
import com.callerix.android.shopping.utils.logDebug

class CommonViewFactory : RVViewFactory {

    override fun createView(type: Int, context: Context, parent: ViewGroup): View {
        logDebug("ItemId: $type")
        return when (type) {
            1002 -> GoodsItemView(context)
            else -> throw IllegalArgumentException("cant find view with type: $type")
        }
    }

}
