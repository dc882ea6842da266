/*
 * Text view that draws its text turned a quarter turn and swaps its measured width and height so
 * the layout reserves the rotated size. Setting bottom gravity selects the bottom-up direction.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    var topDown: Boolean
    /**
     * The view's own paint, recoloured before each draw because the text layout draws with it.
     */
    var textPaint = paint


    init {
        // Bottom gravity makes the text read bottom-up; it is then drawn from the top
        val gravity = gravity
        topDown = true
        if (Gravity.isVertical(gravity) && gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
            setGravity(gravity and Gravity.HORIZONTAL_GRAVITY_MASK or Gravity.TOP)
            topDown = false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        textPaint.color = currentTextColor
        textPaint.drawableState = drawableState
        canvas.save()
        if (topDown) {
            canvas.translate(width.toFloat(), 0f)
            canvas.rotate(90f)
        } else {
            canvas.translate(0f, height.toFloat())
            canvas.rotate(-90f)
        }
        // Only the text layout is drawn, since super.onDraw is not called; padding is applied by
        // hand after the rotation.
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }
}
