/*
 * Shows a search result's title: the view binds one text view and hands it, with the context, to
 * the bound ItemWrapper, which fills in the text through setToMainText.
 */
package com.callerix.android.shopping.ui.component.search

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.ItemWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView

class SearchTitleItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) :
    BaseObjectView<ItemWrapper>(context, attributeSet, style) {

    /**
     * Resolved through the bindView delegate from R.id.text, so the layout returned by layoutId
     * must contain a TextView with that id.
     */
    private val uiText: TextView by bindView(id = R.id.text)

    companion object {
        const val TYPE = 1053
    }

    override fun updateDataView(field: ItemWrapper) = field.setToMainText(context, uiText)

    override fun layoutId() = R.layout.view_item_search_title

    override fun onInit() {
    }
}
