/*
 * Decides whether a gesture that starts over a child view goes to that view instead of the
 * scrolling parent. The parent passes in downs, ups, cancels, scroll distances and flings.
 * AppTouchDelegate keeps a newest-first history of scroll samples and turns their horizontal and
 * vertical shares into two flags. mDelegateTargeted means the down landed inside the view, and
 * isFullyIntercept means the parent should stop scrolling itself. While either flag is set, events
 * are dispatched to the view and flings go to its ViewScrollingDelegate.
 */
package com.callerix.android.shopping.ui.rv

import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * delegate defaults to the view when the view implements ViewScrollingDelegate. When it is null,
 * both axis checks count as disabled, so full intercept is never set and tryFling is skipped.
 */
open class AppTouchDelegate(
    val mDelegateView: View,
    private val delegate: ViewScrollingDelegate? = mDelegateView as? ViewScrollingDelegate,
) {
    companion object {
        private const val TAG = "AppTouchDelegate"
    }

    /**
     * Set by a down inside the bounds and cleared on up or cancel, or when onParentScrollEvent
     * sees a mostly vertical drag.
     */
    private var mDelegateTargeted: Boolean = false
    var isFullyIntercept: Boolean = false
    /**
     * Moves the computed bounds up by this many pixels. PoliteNestedScrollView.topOffsetY sets it.
     */
    var topOffsetY: Int = 0
    private val screenLocation = IntArray(2)
    private val mBounds = Rect()
    private val pointDown = Point()

    /**
     * Fills the reused mBounds with the view's rectangle in window coordinates. For example, a
     * view at (0, 300) with size 1080x400 and topOffsetY 100 gives (0, 200)-(1080, 600).
     */
    private fun calcBounds(): Rect {
        val bounds = mBounds
        mDelegateView.getLocationInWindow(screenLocation)
        bounds.set(
            /* left = */
            screenLocation[0],
            /* top = */
            screenLocation[1],
            /* right = */
            screenLocation[0] + mDelegateView.width,
            /* bottom = */
            screenLocation[1] + mDelegateView.height
        )
        bounds.offset(
            0,
            -topOffsetY
        )
        return bounds
    }

    /**
     * Only a down runs the hit test. Moves, ups and cancels reuse the flag that down set.
     */
    open fun onTouchEvent(event: MotionEvent): Boolean {
        var ret = false
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isFullyIntercept = false
                pointDown.set(x, y)
                val bounds = calcBounds()


                var txt = "area(" +
                        "${bounds.left} - ${bounds.right}, " +
                        "${bounds.top} - ${bounds.bottom}), " +
                        "down(${x}, ${y}), ${topOffsetY}"
                if (bounds.contains(x, y)) {
                    Log.d("ACTION_DOWN_TD", "IN_AREA $txt")
                    ret = true
                    mDelegateTargeted = ret


                    // Despite its name, this holds the vertical share minus the horizontal share.
                    // isRequireDelegate() is true here because the flag was just set, so only this
                    // difference chooses between trimming and clearing.
                    val relativeXScrolls = getRelativeYScrolls() - getRelativeXScrolls()
                    if (isRequireDelegate() && relativeXScrolls < 0.4f) {
                        // Keeps the newest third of the history. With 20 samples, removeSize is 6
                        // and indices 6..19 are dropped.
                        val removeSize = scrollDirections.size / 3
                        if (removeSize > 0)
                            for (i in scrollDirections.lastIndex downTo removeSize) {
                                scrollDirections.removeAt(i)
                            }

                    } else {
                        scrollDirections.clear()
                    }
                } else {
                    Log.d("ACTION_DOWN_TD", "CANCEL $txt")
                    ret = false
                    mDelegateTargeted = ret
                    scrollDirections.clear()
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                Log.d(TAG, "DELEGATE::onTouchEvent::ACTION_UP or ACTION_CANCEL")
                ret = mDelegateTargeted
                mDelegateTargeted = false
                isFullyIntercept = false
            }
            MotionEvent.ACTION_MOVE -> ret = mDelegateTargeted
        }

        // Events reach the view only while it is targeted or fully intercepting, and they are
        // passed on unchanged.
        if (!ret && !isFullyIntercept) return false

        ret = mDelegateView.dispatchTouchEvent(event)
        Log.d(TAG, "DELEGATE::onTouchEvent $ret")
        return ret

    }

    fun isRequireDelegate(): Boolean {
        return mDelegateTargeted || isFullyIntercept
    }

    /**
     * Always returns false, so the parent's loop reaches every delegate.
     */
    fun onParentScrollEvent(
        e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float
    ): Boolean {
        var setFullyIntercept = isFullyIntercept
        if (mDelegateTargeted) {
            // Samples under 10 px on both axes are skipped. New samples go to the front.
            if (abs(distanceX) > 10 || abs(distanceY) > 10)
                scrollDirections.add(0, scrollDistance(distanceX, distanceY))

            // The decision waits until 20 samples are held. A vertical view then needs over 80%
            // vertical samples, and a horizontal view needs over 80% horizontal samples.
            if (scrollDirections.size > MAX_SIZE - 1 && !setFullyIntercept)
                if (delegate?.isVerticalScrollEnable() != true || getRelativeYScrolls() <= 0.8f) {
                    if (delegate?.isHorizontalScrollEnable() == true && getRelativeXScrolls() > 0.8f) {
                        setFullyIntercept = true
                        Log.d(TAG, "onParentScrollEvent::SET_FULLY_INTERCEPT")
                    }
                } else {
                    setFullyIntercept = true
                    Log.d(TAG, "onParentScrollEvent::SET_FULLY_INTERCEPT")
                }

        }
        isFullyIntercept = setFullyIntercept

        if (scrollDirections.size > MAX_SIZE) {
            for (i in scrollDirections.lastIndex downTo MAX_SIZE) {
                scrollDirections.removeAt(i)
            }
        }

        val relativeYScrolls = getRelativeYScrolls()
        val relativeXScrolls = getRelativeXScrolls()

        if (scrollDirections.isNotEmpty())
            Log.d(
                TAG,
                "onParentScrollEvent::STATS ${relativeXScrolls}, $relativeYScrolls, ${scrollDirections.size}"
            )

        // Hands the gesture back to the parent. For example, 15 vertical and 2 horizontal out of
        // 20 gives 0.75 - 0.1 = 0.65, which exceeds 0.5, and 20 is more than 6.
        if (relativeYScrolls - relativeXScrolls > 0.5f && scrollDirections.size > MAX_SIZE / 3) {
            mDelegateTargeted = false
            isFullyIntercept = false
        }
        return false
    }

    /**
     * If neither flag is set, three conditions must hold: the down was inside the bounds from the
     * last down, the horizontal share leads by over 0.2, and the faster velocity axis matches the
     * delegate's axis. Otherwise, or once past these checks, it returns true.
     */
    fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        Log.d(
            TAG,
            "DELEGATE::onFling::before(rX=${getRelativeXScrolls()},rY=${getRelativeYScrolls()})"
        )
        val pointDownInBounds = mBounds.contains(pointDown.x, pointDown.y)
        if (!mDelegateTargeted && !isFullyIntercept) {
            if (!pointDownInBounds || !(getRelativeXScrolls() - getRelativeYScrolls() > 0.2f)) {
                return false
            }
            val horizontalFling = delegate?.isHorizontalScrollEnable() == true
                    && abs(velocityX) > abs(velocityY)
            val verticalFling = delegate?.isVerticalScrollEnable() == true
                    && abs(velocityY) > abs(velocityX)
            if (!horizontalFling && !verticalFling) {
                return false
            }
        }
        Log.d(TAG, "DELEGATE::onFling($velocityX,$velocityY)")
        delegate?.tryFling(velocityX.toInt(), velocityY.toInt())
        isFullyIntercept = false
        return true
    }

    /**
     * A sample counts as horizontal only when |dx| is greater than 1.2 times |dy|. (12, 5) counts
     * as horizontal, but (10, 9) counts for neither axis, so the two shares can sum to less than
     * 1.
     */
    private fun getRelativeXScrolls(): Float {
        return if (scrollDirections.isNotEmpty()) scrollDirections.count {
            abs(it.distX) > abs(it.distY) * weightDetect
        }.toFloat() / scrollDirections.size else 0f
    }

    private fun getRelativeYScrolls(): Float {
        return if (scrollDirections.isNotEmpty()) {
            scrollDirections.count {
                abs(it.distY) > abs(it.distX) * weightDetect
            }.toFloat() / scrollDirections.size
        } else 0f
    }


    private val weightDetect = 1.2f
    private val MAX_SIZE = 20
    /**
     * Each entry holds distanceX and distanceY, newest first.
     */
    private val scrollDirections: MutableList<FloatArray> = mutableListOf()
}

/**
 * One scroll sample: the x and y distances of a single scroll event.
 */
private fun scrollDistance(distanceX: Float, distanceY: Float): FloatArray = floatArrayOf(distanceX, distanceY)

private val FloatArray.distX: Float get() = this[0]

private val FloatArray.distY: Float get() = this[1]
