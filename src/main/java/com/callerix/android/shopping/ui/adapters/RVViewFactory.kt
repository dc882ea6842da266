package com.callerix.android.shopping.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Builds the item view for a view type of BaseRecyclerViewAdapter.
 */
interface RVViewFactory {

    fun createView(type: Int, context: Context, parent: ViewGroup): View
}
