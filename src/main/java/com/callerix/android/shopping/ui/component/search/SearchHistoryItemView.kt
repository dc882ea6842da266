/*
 * Shows one search history entry as a list row: it supplies its layout id to BaseObjectView and
 * renders each ItemWrapper by letting the wrapper write its main text into the name view.
 */
package com.callerix.android.shopping.ui.component.search

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.ItemWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView

class SearchHistoryItemView @JvmOverloads constructor(
         context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : BaseObjectView<ItemWrapper>(context, attributeSet, style) {

    override fun layoutId(): Int = R.layout.view_item_search_history

    companion object {
        const val TYPE = 1080
    }

    private val uiName: TextView by bindView(R.id.name)

    /**
     * No extra setup is needed, since the only child view is bound lazily by bindView.
     */
    override fun onInit() {}

    override fun updateDataView(field: ItemWrapper) {
        field.setToMainText(context, uiName)
    }
}
