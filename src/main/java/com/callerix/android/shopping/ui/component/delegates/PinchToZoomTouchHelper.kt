/*
 * Turns the touch events of a source view into calls on PinchToZoomDelegate. On the first finger
 * down it works out the source view's rectangle relative to the root and notes whether the touch
 * began inside it. A second finger in that area, while a bitmap is set, starts the zoom: it hides
 * the source view and lets the root draw. Moves update the finger positions, and lifting fingers
 * or the gesture ending resets the delegate. The result reports whether a started pinch is taking
 * the events.
 */
package com.callerix.android.shopping.ui.component.delegates

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.callerix.android.shopping.utils.logDebug

class PinchToZoomTouchHelper(private val uiRoot: ViewGroup, private val delegate: PinchToZoomDelegate) {

    /**
     * Set when a pinch starts and cleared only on ACTION_UP or ACTION_CANCEL; every handleTouch
     * call returns it.
     */
    private var isInterceptEvents: Boolean = false
    private var isInZoomArea: Boolean = false
    private val location: IntArray = IntArray(2)
    private val visibleRect: RectF = RectF()
    private val tag: String = "PinchToZoom"

    @Suppress("NON_EXHAUSTIVE_WHEN", "ComplexMethod", "LongMethod")
    fun handleTouch(event: MotionEvent?, uiSource: View): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                logDebug("$tag: ACTION_DOWN")

                // Example: with the root at screen y 80, and the source at window position (0,
                // 300) with height 200, the rectangle spans y 220 to 420.
                uiRoot.getLocationOnScreen(location)
                val rootScreenY = location[1]
                uiSource.getLocationInWindow(location)
                visibleRect.set(location[0].toFloat(),
                        location[1].toFloat() - rootScreenY,
                        location[0] + uiSource.width.toFloat(),
                        location[1] + uiSource.height.toFloat() - rootScreenY)
                isInZoomArea = visibleRect.contains(event.x, event.y)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                logDebug(
                        "$tag: ACTION_POINTER_DOWN, pointerCount=${event.pointerCount}")

                // A zoom starts only if the touch began inside the area, at least two pointers are
                // down and the delegate has a bitmap.
                if (isInZoomArea && event.pointerCount > 1 && delegate.bitmap != null) {

                    // Clears any leftover state without animation before the new start point is
                    // recorded.
                    delegate.reset(false)
                    isInterceptEvents = true
                    delegate.zoomPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                    delegate.initDrawData(visibleRect)
                    delegate.isEnableDraw = true
                    // Clears the root's skip-drawing flag so that invalidate redraws it.
                    uiRoot.setWillNotDraw(false)
                    // Hides the source view so that only the zoomed copy shows.
                    uiSource.alpha = 0f
                    uiRoot.invalidate()
                } else {
                    delegate.reset()
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still includes the finger being lifted, so a count below 3 means
                // fewer than two fingers will remain.
                if (event.pointerCount < 3) {
                    delegate.reset()
                }
                logDebug(
                        "$tag: ACTION_POINTER_UP, pointerCount=${event.pointerCount}")
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isInterceptEvents = false
                delegate.reset()
                logDebug(
                        "$tag: ACTION_UP, pointerCount=${event.pointerCount}")
                uiRoot.invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                if (delegate.isEnableDraw) {
                    uiSource.alpha = 0f

                    // Moves with a single pointer only trigger a redraw.
                    if (event.pointerCount > 1) {
                        delegate.setPoints(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                    }

                    uiRoot.invalidate()
                }

                logDebug(
                        "$tag: ACTION_MOVE, pointerCount=${event.pointerCount}")
            }
        }

        return isInterceptEvents
    }

}
