/*
 * Compound price view that inflates a layout holding a current price, an old price and a cross
 * line, and exposes them through PriceWidget so the shared price-setting logic runs against it.
 * Construction reads optional XML attributes that override text colors and sizes and, when
 * requested, push both prices to the right edge.
 */
package com.callerix.android.shopping.ui.component.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.withStyledAttributes
import com.callerix.android.shopping.ui.bindView

class PriceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr), PriceWidget {

    override val uiPriceOld by bindView<TextView>(R.id.fld_price_old)
    override val uiPrice by bindView<TextView>(R.id.fld_price)
    override val uiPriceCrossline by bindView<View>(R.id.fld_price_crossline)

    override val widgetContext: Context
        get() = context
    override val price: CharSequence
        get() = uiPrice.text
    override val priceOld: CharSequence
        get() = uiPriceOld.text

    /**
     * Fallback colors used when the XML sets no color attribute.
     */
    private val colorPrice: Int
    private val colorPriceOld: Int

    init {
        colorPrice = context.getColorCompat(R.color.text_main)
        colorPriceOld = context.getColorCompat(R.color.text_secondary)
        // Inflation must come before the attribute block below, because that block reads the bound
        // child views.
        View.inflate(context, R.layout.view_price, this)

        // indices into R.styleable.PriceView
        context.withStyledAttributes(attrs, R.styleable.PriceView) {
            uiPrice.setTextColor(getColor(0, colorPrice))
            uiPriceOld.setTextColor(getColor(2, colorPriceOld))

            // getDimension returns pixels, hence COMPLEX_UNIT_PX; the -1 default marks the
            // attribute as absent, so the layout's own size stays.
            val priceTextSize = getDimension(4, -1f)
            if (priceTextSize > 0f)
                uiPrice.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, priceTextSize)
            val oldPriceTextSize = getDimension(3, -1f)
            if (oldPriceTextSize > 0f)
                uiPriceOld.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, oldPriceTextSize)

            val right = getBoolean(1, false)
            if (right) {
                // A horizontal bias of 1 on both price fields moves them to the end of their
                // constraints; cloning the current constraints first keeps everything else as
                // inflated.
                ConstraintSet().run {
                    clone(this@PriceView)
                    setHorizontalBias(R.id.fld_price_old, 1f)
                    setHorizontalBias(R.id.fld_price, 1f)
                    applyTo(this@PriceView)
                }
            }
        }
    }
}
