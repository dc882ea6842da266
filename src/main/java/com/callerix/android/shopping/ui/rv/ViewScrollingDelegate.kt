/*
 * Lets a scrollable view report which axis it last scrolled on and accept flings.
 * onViewScrollChanged updates scrollDirection from the old and new offsets. AppTouchDelegate reads
 * that axis and calls tryFling.
 */
package com.callerix.android.shopping.ui.rv

import kotlin.math.abs

interface ViewScrollingDelegate {

    var scrollDirection: Int

    fun isHorizontalScrollEnable(): Boolean {
        return scrollDirection == SCROLL_AXIS_HORIZONTAL
    }

    fun isVerticalScrollEnable(): Boolean {
        return scrollDirection == SCROLL_AXIS_VERTICAL
    }

    fun onViewScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val deltaX = l - oldl
        val deltaY = t - oldt

        // Horizontal wins when both offsets change. With no movement, a previous horizontal or
        // vertical value is kept, and any other value becomes NONE.
        scrollDirection = when {
            abs(deltaX) != 0 -> SCROLL_AXIS_HORIZONTAL
            abs(deltaY) != 0 -> SCROLL_AXIS_VERTICAL
            scrollDirection in 1..2 -> scrollDirection
            else -> SCROLL_AXIS_NONE
        }
    }

    fun tryFling(velocityX: Int, velocityY: Int)

    companion object {
        const val SCROLL_AXIS_NONE = 0
        const val SCROLL_AXIS_HORIZONTAL = 1
        const val SCROLL_AXIS_VERTICAL = 2
    }
}
