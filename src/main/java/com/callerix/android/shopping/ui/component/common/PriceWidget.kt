/*
 * Shared price display for any view holding a price field, an old-price field and an optional
 * cross line. Each setter fills the texts and then derives visibility from them: the old price
 * shows only when it has text, and the cross line follows it.
 */
package com.callerix.android.shopping.ui.component.common

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.isVisible

interface PriceWidget {
    val widgetContext: Context
    val uiPrice: TextView
    val uiPriceOld: TextView
    val uiPriceCrossline: View?
    val price: CharSequence
    val priceOld: CharSequence

    /**
     * Shows a dash placeholder and hides the old price and cross line entirely.
     */
    fun setNoPrice() {
        uiPrice.setText("———")
        uiPriceOld.gone()
        uiPriceCrossline?.gone()
    }

    fun setPrice(@StringRes price: Int, @StringRes priceOld: Int? = null) {
        uiPrice.setText(price)
        if (priceOld != null)
            uiPriceOld.setText(priceOld)
        else
            uiPriceOld.text = ""

        uiPriceOld.visibility = if (uiPriceOld.length() > 0) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the cross line's space in the layout; implementations
        // without a cross line pass null and skip this step.
        uiPriceCrossline?.visibility = if (!uiPriceOld.isVisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * When isAuthorized is false, non-blank values are wrapped in the pattern_from_s string, e.g.
     * "100" becomes that pattern filled with "100"; blank values pass through unchanged. A null
     * old price becomes empty, which hides the old-price field.
     */
    fun setPrice(price: String, priceOld: String? = null, isAuthorized: Boolean = true) {
        uiPrice.text = if (isAuthorized)
            price
        else
            if (!price.isNullOrBlank())
                uiPrice.context.getString(R.string.pattern_from_s, price)
            else
                price
        val old: String? = if (isAuthorized)
            priceOld ?: ""
        else
            if (!priceOld.isNullOrBlank())
                uiPrice.context.getString(R.string.pattern_from_s, priceOld)
            else
                priceOld ?: ""
        uiPriceOld.text = old
        uiPriceOld.visibility = if (uiPriceOld.length() > 0) View.VISIBLE else View.GONE
        uiPriceCrossline?.visibility = if (!uiPriceOld.isVisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Each null argument leaves that property as it is; sizes here are in sp, unlike the pixel
     * sizes PriceView reads from XML.
     */
    fun updatePriceStyle(@ColorInt colorPrice: Int? = null, @ColorInt colorPriceOld: Int? = null,
                         priceTextSizeSP: Float? = null, priceOldTextSizeSP: Float? = null) {
        if (colorPrice != null) uiPrice.setTextColor(colorPrice)
        if (colorPriceOld != null) uiPriceOld.setTextColor(colorPriceOld)
        if (priceTextSizeSP != null)
            uiPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceTextSizeSP)
        if (priceOldTextSizeSP != null)
            uiPriceOld.setTextSize(TypedValue.COMPLEX_UNIT_SP, priceOldTextSizeSP)
    }
}
