/*
 * Binds an ItemWrapper to a tag row with a background view, an image and a text, inflated from
 * view_item_tag_icon_color. The base class drives it: updateDataView fills the three child views,
 * and onInit adds no listeners.
 */
package com.callerix.android.shopping.ui.component.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.models.wrappers.ItemWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView

class IconColorTagView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : BaseObjectView<ItemWrapper>(context, attributeSet, style) {

    companion object {
        const val TYPE = 1078
    }

    override fun onInit() {}

    private val uiView by bindView<View>(R.id.view)
    private val uiText by bindView<TextView>(R.id.text)
    private val uiPic by bindView<ImageView>(R.id.pic)

    /**
     * Only a FreeTextWrapper styles uiView. For any other item, this method leaves the background
     * as an earlier bind set it.
     */
    override fun updateDataView(field: ItemWrapper) {
        (field as? FreeTextWrapper)?.setBackground(context, uiView)
        field.setToImagePrimary(uiPic)
        field.setToMainText(context, uiText)
    }

    override fun layoutId(): Int = R.layout.view_item_tag_icon_color

}
