/*
 * Shows a goods item as a horizontal card by handing the bound GoodsWrapper to the GoodsCardV2View
 * in its layout. Click listeners are routed to that inner card rather than set on this view. TYPE
 * 2025 tells it apart from the vertical card's 2024.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.util.AttributeSet
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.goods.GoodsCardV2View

class GoodsItemCardHorizontalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : BaseObjectView<GoodsWrapper>(
    context, attrs, defStyleAttr
) {

    companion object {
        const val TYPE = 2025
    }

    private val uiCard by bindView<GoodsCardV2View>(R.id.card)
    override fun onInit() {

    }

    override fun updateDataView(field: GoodsWrapper) {
        uiCard.goods = field
    }

    /**
     * The listener is set only on the inner card, so this wrapper view itself keeps no click
     * listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        uiCard.setOnClickListener(l)
    }

    override fun layoutId(): Int = R.layout.view_card_goods_horizontal

}
