/*
 * Search-result row for a free-text entry. It binds four views by id, builds an accent-colored
 * cart drawable once, and renders through the ItemWrapper overload of GoodsItemCustomDelegate. The
 * TYPE constant is exposed on the companion.
 */
package com.callerix.android.shopping.ui.component.goods

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.models.wrappers.FreeTextWrapper
import com.callerix.android.shopping.models.wrappers.ItemWrapper
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BaseObjectView
import com.callerix.android.shopping.ui.component.VioletImageView

class GoodsItemCustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : BaseObjectView<FreeTextWrapper>(context, attrs, defStyleAttr),
    GoodsItemCustomDelegate {

    override val uiPic: VioletImageView by bindView(R.id.pic)
    override val uiPicMini: VioletImageView by bindView(R.id.pic_mini)
    override val uiName: TextView by bindView(R.id.name)
    override val uiAmount: TextView by bindView(R.id.amount)
    /**
     * The drawable is created on first access and then reused for every later update of this view.
     * SRC_IN paints the drawable's opaque shape in the accent color.
     */
    override val cartDrawable: Drawable by lazy {
        resources.getDrawable(R.drawable.ic_shopping_cart)
            .apply {
                setColorFilter(
                    context.getColorCompat(R.color.accent),
                    PorterDuff.Mode.SRC_IN
                )
            }
    }

    /**
     * The cast selects the ItemWrapper overload of updateGoodsWrapper. The row therefore shows
     * main and secondary text and the cart icon, not the GoodsWrapper name, amount and color tint.
     */
    override fun updateDataView(field: FreeTextWrapper) = updateGoodsWrapper(context, field as ItemWrapper)

    override fun layoutId(): Int = R.layout.view_item_goods_custom_search

    override fun onInit() {

    }

    companion object {
        const val TYPE = 1111
    }
}
