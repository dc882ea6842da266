/*
 * Shows an ItemWrapper as a two-line summary. The wrapper writes its main text into the sum view
 * and its secondary text into the description view. The view itself spans the parent's width and
 * sizes its height to its content.
 */
package com.callerix.android.shopping.ui.component.expenses

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.ItemWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView

class ExpensesSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : BaseObjectView<ItemWrapper>(context, attrs, defStyleAttr) {

    private val uiSum: TextView by bindView(R.id.sum)
    private val uiDesc: TextView by bindView(R.id.desc)

    init {
        // These default params make the row full width and content height. A parent that assigns
        // its own layout params replaces them.
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun layoutId(): Int = R.layout.view_item_stats_summary

    override fun onInit() {

    }

    /**
     * The wrapper decides what each line says. This method only routes the main text to uiSum and
     * the secondary text to uiDesc.
     */
    override fun updateDataView(field: ItemWrapper) {
        field.setToMainText(context, uiSum)
        field.setToSecondaryText(context, uiDesc)
    }

    companion object {
        const val TYPE = 1103
    }
}
