/*
 * Vertical layout that inflates a picture with primary and secondary text. It is filled from the
 * StubView styleable attributes and later through setPrimaryText and setSecondary. A picture size
 * attribute makes the picture square.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.withStyledAttributes
import com.callerix.android.shopping.ui.bindView

class StubView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {


    private val uiPic: ImageView by bindView(R.id.stub_pic)
    private val uiTextPrimary: TextView by bindView(R.id.text_primary)
    private val uiTextSecondary: TextView by bindView(R.id.text_secondary)

    private var pictureSize: Int? = null


    init {

        orientation = VERTICAL

        inflate(context, R.layout.view_stub, this)

        context.withStyledAttributes(attrs, R.styleable.StubView) {

            getDrawable(0)?.let { uiPic.setImageDrawable(it) }
            getString(2)?.let { uiTextPrimary.text = it }
            // A size of 0 counts as unset and leaves the picture with the size its layout gives
            // it.
            getDimensionPixelSize(1, 0).takeIf { it != 0 }?.let { pictureSize = it }
            // Going through setSecondary means a missing or blank attribute hides the secondary
            // text.
            setSecondary(getString(3).orEmpty())
        }

        // Falls back to wrap-content params when the picture has no LinearLayout params yet
        pictureSize?.takeIf { it > 0 }?.let {
            (uiPic.layoutParams as? LayoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)).apply {
                // Both sides get the same value, so a size of 48 pixels gives a 48 by 48 picture.
                width = it
                height = it
            }.let {
                uiPic.layoutParams = it
            }
        }

    }

    fun setPrimaryText(text: String) {
        uiTextPrimary.text = text
        // Blank input such as "  " hides the view so it takes no space; any non-blank text shows
        // it again.
        uiTextPrimary.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }

    fun setSecondary(text: String) {
        uiTextSecondary.text = text
        uiTextSecondary.visibility = if (uiTextSecondary.text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

}
