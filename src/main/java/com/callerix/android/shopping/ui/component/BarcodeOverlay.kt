/*
 * Dims the whole view except a rounded window around a barcode rectangle. setBarcodeRect copies
 * the rectangle, refreshClipPath reshapes it to proportionWidthToHeight and rebuilds the
 * inverse-filled clip path, and onDraw fills everything outside that window with black paint at
 * overlayAlpha. After clearBarcodeRect or with an empty rectangle the path stays empty, so nothing
 * is drawn.
 */
package com.callerix.android.shopping.ui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.callerix.android.shopping.R
import kotlin.properties.Delegates

class BarcodeOverlay @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : View(context, attributeSet, style) {

    private var barcodeRect: RectF = RectF()
    private var colorOverlay: Int = Color.BLACK

    private val paint: Paint = Paint()
    private val clipPath = Path()
    private var radius: Float = 0f

    // Свойство: отношение ширины к высоте (breadth to height)
    var proportionWidthToHeight: Float by Delegates.observable(initialValue = 1.75f) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            refreshClipPath()
            postInvalidate()
        }
    }
    // Свойство: значения прозрачности фона
    var overlayAlpha: Int by Delegates.vetoable(initialValue = 178) { _, oldValue, newValue ->
        when {
            // Out-of-range values throw instead of being vetoed; any valid value is accepted, and
            // a redraw is posted only when it differs from the old one.
            newValue < 0 || newValue > 255 -> throw IllegalArgumentException("Wrong alpha value. Should be in range 0..255")
            newValue != oldValue -> postInvalidate()
        }
        true
    }

    init {
        radius = context.resources.getDimension(R.dimen.radius_m)
        paint.color = colorOverlay
        // Inverse fill makes clipPath keep the area outside the rounded rectangle; Path.reset
        // keeps the fill type, so it survives every rebuild.
        clipPath.toggleInverseFillType()
    }

    fun setBarcodeRect(rect: RectF) {
        barcodeRect.set(rect)
        refreshClipPath()
        invalidate()
    }

    fun setBarcodeRect(rect: Rect) {
        barcodeRect.set(rect)
        refreshClipPath()
        invalidate()
    }

    private fun resize() {
        if (barcodeRect.isEmpty) return
        // Keeps the width and vertical center and sets the height to width / proportion: a 350 x
        // 300 rect with 1.75 gives 300 - 200 = 100, so top and bottom each move in by 50; a
        // shorter rect gives a negative diff and grows. Running it again on the result changes
        // nothing.
        val diff = barcodeRect.height() - barcodeRect.width() / proportionWidthToHeight
        val dif = diff * 0.5f
        barcodeRect.run {
            top += dif
            bottom -= dif
        }
    }

    private fun refreshClipPath() {
        clipPath.reset()
        if (barcodeRect.isEmpty) return
        resize()
        clipPath.addRoundRect(barcodeRect, radius, radius, Path.Direction.CCW)
    }

    fun clearBarcodeRect() {
        barcodeRect.setEmpty()
        clipPath.reset()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (clipPath.isEmpty) return
        canvas?.run {
            paint.alpha = overlayAlpha
            clipPath(clipPath)
            drawPaint(paint)
        }
    }
}
