/*
 * Draws an enlarged copy of a bitmap over a view while two fingers pinch, then returns it to rest.
 * The caller sets bitmap and calls zoomPoint with the first two finger positions. It then calls
 * initDrawData with the view's rectangle, sets isEnableDraw, and passes later finger positions to
 * setPoints. onDrawForeground reads the shared scale, zoomStartPoint and zoomPoint to move and
 * scale the canvas. reset either clears state at once through resetRaw, or first runs a short
 * animator that brings scale and offset back to identity, and resetRaw then tells the listener.
 */
package com.callerix.android.shopping.ui.component.delegates

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.callerix.android.shopping.extensions.isAttachedToWindowCompat
import com.callerix.android.shopping.extensions.convertDpIntoPixelsFloat
import com.callerix.android.shopping.utils.logDebug

import org.jetbrains.anko.withAlpha

import kotlin.math.pow
import kotlin.math.sqrt

class PinchToZoomDelegate(val resources: Resources, val listener: OnResetListener) : CanvasDrawableDelegate {

    /**
     * Called from every resetRaw, so also from release and at the end of an animated reset.
     */
    interface OnResetListener {
        fun onPinchToZoomFinished()
    }

    private val paint: Paint = Paint()
    var bitmap: Bitmap? = null
    var isEnableDraw: Boolean = false

    private val srcRect: RectF = RectF()
    private val viewRect: RectF = RectF()

    private var colorBg: Int = Color.WHITE
    private val zoomStartPoint: PointF = PointF()
    private val zoomPoint: PointF = PointF()
    /**
     * Finger distance seen by the previous setPoints call; 0 means there is no baseline yet, so
     * the first move after a reset only records the distance.
     */
    private var lengthPrev: Float = 0f
    /**
     * Zoom factor, which setPoints never lets drop below 1; at 1 there is no zoom and no
     * background dimming.
     */
    private var scale: Float = 1F

    /**
     * Stops resetAnimated from starting a second animator while one is still running.
     */
    private var isResetInProgress: Boolean = false
    private var anim: ValueAnimator? = null


    @Suppress("MagicNumber")
    fun initDrawData(viewLocation: RectF) {
        viewRect.set(viewLocation)

        calcBitmapRect()
    }

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.convertDpIntoPixelsFloat(2F)
        paint.color = Color.RED
    }

    @Suppress("MagicNumber")
    private fun calcBitmapRect() {
        // Example: a 1000x500 view (ratio 2) and a 400x400 bitmap (ratio 1) fit by height, so
        // scale is 1.25 and the size becomes 500x500; offsetX is 500-250=250 and offsetY is 0, so
        // the image is centred horizontally.
        bitmap?.takeIf { !it.isRecycled }?.let {
            srcRect.set(0F, 0F, it.width.toFloat(), it.height.toFloat())

            // 1. Вычисляем вписывание по масштабу
            val viewRatio = viewRect.width() / viewRect.height()
            val imageRatio = srcRect.width() / srcRect.height()

            val scale = when {
                viewRatio > imageRatio -> {
                    // вписываем по высоте
                    viewRect.height() / srcRect.height()
                }
                viewRatio < imageRatio -> {
                    // вписываем по ширине
                    viewRect.width() / srcRect.width()
                }
                else -> viewRect.height() / srcRect.height()
            }

            logDebug("PinchToZoomDelegate::calcBitmapRect: ratio=$scale, bmp.width=" + it.width + ", bmp.height="+it.height)

            // From here srcRect holds the scaled size at the origin; it is used as the destination
            // rectangle for drawBitmap.
            srcRect.set(0F, 0F, srcRect.width() * scale, srcRect.height() * scale)

            // 2. Определяе центровку
            val offsetX = viewRect.width() * 0.5F - srcRect.centerX()
            val offsetY = viewRect.height() * 0.5F - srcRect.centerY()

            // Adding viewRect's left and top puts the rectangle in the same coordinate space as
            // viewRect.
            srcRect.offset(viewRect.left + offsetX, viewRect.top + offsetY)
        }
    }

    override fun onDrawForeground(canvas: Canvas?) {
        bitmap?.takeIf {
            isEnableDraw
        }?.takeIf {
            canvas != null
        }?.let { map ->

            @Suppress("MagicNumber")
            canvas?.let {
                // 1. Draw background-blackout
                var transparency = scale - 1F
                if (transparency > 1F) {
                    transparency = 1F
                }
                transparency *= 0.8F

                it.drawColor(colorBg.withAlpha((255F * transparency).toInt()))

                it.save()
                // The canvas is moved by how far the finger midpoint has travelled, then scaled
                // around the midpoint where the pinch began, so the image follows the fingers.
                it.translate(zoomPoint.x - zoomStartPoint.x, zoomPoint.y - zoomStartPoint.y)
                it.scale(scale, scale, zoomStartPoint.x, zoomStartPoint.y)
                // 2. draw image
                paint.alpha = 255
                it.drawBitmap(map, null, srcRect, paint)
                it.restore()
            }
        }
    }

    private var viewInst: View? = null
    override fun setView(view: View?) {
        viewInst = view
    }

    /**
     * When no animation is wanted, or there is no attached view, state is cleared at once and no
     * animator starts.
     */
    fun reset(animated: Boolean = true) {
        val view = viewInst
        if (!animated || view == null || !view.isAttachedToWindowCompat()) {
            resetRaw()
        } else {
            resetAnimated()
        }
    }

    /**
     * After the bitmap is cleared, onDrawForeground draws nothing until a new bitmap is set.
     */
    fun release() {
        resetRaw()
        bitmap = null
    }

    @Suppress("MagicNumber")
    private fun resetAnimated() {
        if (isResetInProgress) {
            return
        }

        isResetInProgress = true

        // The value runs from 1 to 0 over 200 ms and is the share of the zoom and offset still
        // applied.
        val a = ValueAnimator.ofFloat(1F, 0F).setDuration(200)

        // The deltas are taken once at the start; for example, scale 2.5 gives dScale 1.5, so at
        // value 0.5 scale is 1.75.
        val dScale = scale - 1F
        val dX = zoomPoint.x - zoomStartPoint.x
        val dY = zoomPoint.y - zoomStartPoint.y

        a.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            scale = 1F + dScale * value
            zoomPoint.x = zoomStartPoint.x + dX * value
            zoomPoint.y = zoomStartPoint.y + dY * value
            viewInst?.postInvalidate()
        }
        a.interpolator = DecelerateInterpolator()

        // Both onAnimationEnd overloads do the same work: they end in resetRaw and a redraw.
        a.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                // Cancelling only clears the flags and does not reset the zoom state.
                isResetInProgress = false
                anim = null
            }

            override fun onAnimationEnd(animation: Animator, reverse: Boolean) {
                anim = null
                resetRaw()
                viewInst?.postInvalidate()
                isResetInProgress = false
            }

            override fun onAnimationEnd(animation: Animator) {
                anim = null
                resetRaw()
                viewInst?.postInvalidate()
                isResetInProgress = false
            }
        })
        a.start()

        anim = a
    }

    @Suppress("MagicNumber")
    private fun resetRaw() {
        // Listeners are removed before cancel, so cancelling does not call back into resetRaw
        // through the end callbacks.
        anim?.removeAllListeners()
        anim?.cancel()
        anim = null

        isResetInProgress = false
        lengthPrev = 0f
        zoomStartPoint.set(0F, 0F)
        isEnableDraw = false
        scale = 1F
        // Runs on every resetRaw, including calls from release and from reset(false).
        listener.onPinchToZoomFinished()
    }

    /**
     * The two-finger midpoint becomes the scaling pivot, and zoomPoint starts equal to it, so the
     * translation starts at zero.
     */
    fun zoomPoint(px1: Float, py1: Float, px2: Float, py2: Float) {
        zoomStartPoint.set((px1 + px2) * 0.5F, (py1 + py2) * 0.5F)
        zoomPoint.set(zoomStartPoint)
    }

    /**
     * Scale changes by the relative change in finger distance; going from 100 px apart to 150 px
     * adds 0.5, and pinching in stops at 1.
     */
    fun setPoints(px1: Float, py1: Float, px2: Float, py2: Float) {
        @Suppress("LocalVariableName")
        val length = sqrt((px1 - px2).toDouble().pow(2.0) + (py1 - py2).toDouble().pow(2.0)).toFloat()
        zoomPoint.set((px1 + px2) * 0.5F, (py1 + py2) * 0.5F)

        // The first call after a reset only stores the distance, because there is nothing yet to
        // compare it with.
        if (lengthPrev > 0F) {
            scale += (length / lengthPrev - 1F)
            if (scale < 1F) {
                scale = 1F
            }
        }

        lengthPrev = length
    }
}
