/*
 * Shows a goods item as a vertical card by handing each bound GoodsWrapper to the GoodsCardV2View
 * in its layout. Click listeners go to that inner card instead of this view. TYPE 2024 tells it
 * apart from the horizontal card's 2025.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.util.AttributeSet
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.goods.GoodsCardV2View

class GoodsItemCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : BaseObjectView<GoodsWrapper>(
    context, attrs, defStyleAttr
) {

    companion object {
        const val TYPE = 2024
    }

    private val uiCard by bindView<GoodsCardV2View>(R.id.card)

    override fun onInit() {
    }

    override fun layoutId(): Int {
        return R.layout.view_card_goods_vertical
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

}
