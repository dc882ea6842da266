/*
 * Draws text with a red tilted stroke across it. setText measures the text's pixel width, and
 * onDraw places a line of that width, clamped to the view width, to match the horizontal gravity.
 */
package com.callerix.android.shopping.ui.component.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getColorCompat
import kotlin.math.min

class CrossedTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val crossPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPxWidth = 0

    init {
        with(crossPaint) {
            strokeWidth = resources.getDimension(R.dimen.offset_el)
            color = context.getColorCompat(R.color.red)
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        if (text != null && !text.isBlank())
            textPxWidth = paint.measureText(text, 0, text.length).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null && length() > 0) {
            val centerY = height * 0.5f
            // Clamp so the line never runs past the view, e.g. text 400px wide in a 300px view
            // gives w = 300.
            val w = min(textPxWidth, width)

            with(canvas) {
                save()
                // Shift the line to line up with the text, e.g. width 300 and w 120 gives 180 for
                // end gravity and 90 for centred; any other gravity leaves it at the left edge.
                val offset = when {
                    (gravity and Gravity.END) == android.view.Gravity.END -> width - w
                    (gravity and Gravity.END) == android.view.Gravity.RIGHT -> width - w
                    (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL -> (width - w) / 2
                    (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER -> (width - w) / 2
                    else -> 0
                }
                if (offset > 0)
                    translate(offset.toFloat(), 0f)
                rotate(-10f, w * 0.5f, centerY)
                drawLine(0f, centerY, w.toFloat(), centerY, crossPaint)
                restore()
            }
        }
    }
}
