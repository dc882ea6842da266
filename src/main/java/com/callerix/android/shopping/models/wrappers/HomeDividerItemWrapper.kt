/*
 * Draws a home-list divider row whose mutable expanded flag picks the label text and flips its
 * secondary image vertically, with the whole row painted with a fixed background resource.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callerix.android.shopping.models.LazyString

class HomeDividerItemWrapper(
    type: Int,
    id: Int,
    mainString: LazyString,
    secondaryString: LazyString,
    private val backgroundRes: Int,
    drawableRight: Int = 0,
    var expanded: Boolean = false
) :
    PlainItemWrapper(type, id, mainString, drawableRight, secondaryString, 0) {

    override fun setToImageSecondary(image: ImageView) {
        super.setToImageSecondary(image)

        // A scaleY of -1 mirrors the image upside down while collapsed, and 1 restores it when
        // expanded.
        image.scaleY = if (expanded) 1f else -1f
    }

    override fun setToMainText(context: Context, text: TextView) {
        text.text = if (expanded) {
            mainString.toString(context)
        } else {
            // Collapsed rows show secondaryString instead of mainString.
            secondaryString!!.toString(context)
        }
    }

    override fun setToWholeView(view: View) {
        // Overrides without calling super, so only the background is applied.
        view.setBackgroundResource(backgroundRes)
    }

}
