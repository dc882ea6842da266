/*
 * Builds a white rounded card that holds an icon and a line of text inflated from a layout. It
 * then sets them up from the InfoReasonView styleable attributes, read by index: an optional icon
 * drawable, a tint, vertical centering, and text that may be parsed as HTML.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.withStyledAttributes
import com.callerix.android.shopping.utils.fromHtml

class InfoReasonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : CardView(context, attrs, defStyleAttr) {


    private val uiIcon: ImageView
    private val uiText: TextView


    init {
        setCardBackgroundColor(Color.WHITE)
        radius = resources.getDimension(R.dimen.radius_l)
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = resources.getDimension(R.dimen.elevation_l)
        }
        preventCornerOverlap = false

        // The child lookups below work only after the layout has been inflated into this card.
        inflate(context, R.layout.view_item_reason, this)

        uiIcon = findViewById(R.id.icon)
        uiText = findViewById(R.id.text)

        context.withStyledAttributes(attrs, R.styleable.InfoReasonView) {

            getDrawable(2)?.let { uiIcon.setImageDrawable(it) }

            // White means no tint was given
            uiIcon.drawable?.let {
                // Only a drawable present at this point is tinted, whether it came from the index
                // 2 attribute or from the inflated layout.
                val iconTint = getColor(1, Color.WHITE)
                if (iconTint != Color.WHITE)
                    it.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
            }

            // The params are set back on the icon so the gravity change is applied; this step is
            // skipped when they are not LinearLayout params.
            if (getBoolean(0, false))
                (uiIcon.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.gravity = Gravity.CENTER_VERTICAL
                    uiIcon.layoutParams = it
                }


            getString(4)?.let { setText(it, getBoolean(3, false)) }
        }

    }

    fun setText(text: String, formatHtml: Boolean = false) {
        uiText.text = if (formatHtml) text.fromHtml() else text
    }


}
