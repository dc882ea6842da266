/*
 * Binds a main text and an optional secondary text to two TextViews, with optional size and color
 * overrides. The secondary view is hidden when it ends up empty, and its overrides are applied
 * only while it stays visible.
 */
package com.callerix.android.shopping.models.wrappers

import android.content.Context
import android.view.View
import android.widget.TextView

import com.callerix.android.shopping.ui.isVisible

open class T2TItemWrapper(
    val main: CharSequence,
    val secondary: CharSequence? = null,
    override var type: Int = 1103,
    private val mainTextSizeSp: Float? = null,
    private val secondaryTextSizeSp: Float? = null,
    private val secondaryTextColor: Int? = null,
) : ItemWrapper {

    override fun setToMainText(context: Context, text: TextView) {
        text.text = main
        mainTextSizeSp?.let { text.textSize = it }
    }

    override fun setToSecondaryText(context: Context, text: TextView) {
        // A null secondary becomes empty text, so the view is set to GONE just below.
        text.text = secondary ?: ""
        text.visibility =
            if (text.length() != 0) View.VISIBLE else View.GONE
        if (text.isVisible) {
            secondaryTextSizeSp?.let { text.textSize = it }
            secondaryTextColor?.let { text.setTextColor(it) }
        }
    }
}
