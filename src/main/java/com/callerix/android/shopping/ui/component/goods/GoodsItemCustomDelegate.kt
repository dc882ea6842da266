/*
 * Fills a goods row's picture, mini picture, name and amount from either a GoodsWrapper or an
 * ItemWrapper. Implementers supply the four views and the cart drawable, and each overload renders
 * the row differently.
 */
package com.callerix.android.shopping.ui.component.goods

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.callerix.android.shopping.extensions.clearTintCompat
import com.callerix.android.shopping.extensions.setTintCompat
import com.callerix.android.shopping.models.api.parseColor
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.ItemWrapper
import com.callerix.android.shopping.ui.component.VioletImageView

interface GoodsItemCustomDelegate {

    val uiPic: VioletImageView
    val uiPicMini: VioletImageView
    val uiName: TextView
    val uiAmount: TextView
    val cartDrawable: Drawable

    fun updateGoodsWrapper(context: Context, field: GoodsWrapper) {
        field.refreshName(uiName)
        uiAmount.text = field.getPersonalAmountText(context)

        // The main picture is tinted only when the free text's meta yields a color. Otherwise the
        // tint is cleared, so a color from a previously shown item does not remain.
        when (val color = field.apiFreeText()?.meta?.parseColor()) {
            null -> uiPic.clearTintCompat()
            else -> uiPic.setTintCompat(color)
        }

        field.refreshPic(uiPicMini, cartDrawable)
    }

    /**
     * This path uses the wrapper's generic main and secondary text. It never tints the main
     * picture and always shows the cart drawable as the mini picture.
     */
    fun updateGoodsWrapper(context: Context, item: ItemWrapper) {
        item.setToMainText(context, uiName)
        item.setToSecondaryText(context, uiAmount)
        uiPic.clearTintCompat()
        uiPicMini.setImageDrawable(cartDrawable)
    }
}
