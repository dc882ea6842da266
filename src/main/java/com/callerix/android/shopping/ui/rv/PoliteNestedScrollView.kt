/*
 * A NestedScrollView that lets registered AppTouchDelegates claim gestures starting over their
 * child views. Every delegate receives each down from onInterceptTouchEvent so it can hit-test. In
 * onTouchEvent, ups and cancels reset all delegates, and a gesture detector feeds them scroll
 * distances and flings. While any delegate is fully intercepting, the view skips its own
 * scrolling. Separately, scrolls are ignored during layout, and scroll animation pauses for 500 ms
 * after a layout change.
 */
package com.callerix.android.shopping.ui.rv

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.NestedScrollView
import com.callerix.android.shopping.extensions.put

class PoliteNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : NestedScrollView(context, attrs, defStyle) {

    /**
     * The setter copies the value only to delegates registered at that moment. Delegates added
     * later keep their own value.
     */
    var topOffsetY = 0
        set(value) {
            field = value
            listDelegates.forEach { it.topOffsetY = topOffsetY }
        }
    private var disableScroll = false
    private var disableScrollCalcTime: Long = 0
    /**
     * scrollTo and scrollBy calls made while super.onLayout runs are dropped. A changed layout
     * also starts the computeScroll pause.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        disableScroll = true
        if (changed) disableScrollCalc()
        super.onLayout(changed, l, t, r, b)
        disableScroll = false
    }

    override fun scrollTo(x: Int, y: Int) {
        if (disableScroll) return
        super.scrollTo(x, y)
    }

    override fun scrollBy(x: Int, y: Int) {
        if (disableScroll) return
        super.scrollBy(x, y)
    }

    fun disableScrollCalc() {
        disableScrollCalcTime = System.currentTimeMillis()
    }

    override fun computeScroll() {
        // Skips any animation step within 500 ms of disableScrollCalc.
        if (System.currentTimeMillis() - disableScrollCalcTime < 500) return
        super.computeScroll()
    }

    fun addAppViewDelegate(delegate: AppTouchDelegate) {
        listDelegates.put(delegate)
    }

    fun removeAppViewDelegate(delegate: AppTouchDelegate) {
        listDelegates.remove(delegate)
    }

    private val listDelegates: MutableList<AppTouchDelegate> = mutableListOf()
    /**
     * Only the down is handed out here, so each delegate hit-tests before a child or this view
     * takes the gesture. Interception itself still follows NestedScrollView.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.actionMasked == MotionEvent.ACTION_DOWN) {
            listDelegates.forEach { it.onTouchEvent(ev) }
            postInvalidate()
        }
        return super.onInterceptTouchEvent(ev)

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Every delegate is reset before the detector runs. A fling detected on that up is
        // therefore judged by the untargeted path of AppTouchDelegate.onFling.
        if (ev?.actionMasked == MotionEvent.ACTION_UP || ev?.actionMasked == MotionEvent.ACTION_CANCEL)
            listDelegates.forEach { it.onTouchEvent(ev) }

        if (gestureDetector.onTouchEvent(ev)) return true
        // Events the detector did not consume go only to delegates that are still targeted or
        // intercepting.
        listDelegates.asSequence().filter { it.isRequireDelegate() }
            .forEach { it.onTouchEvent(ev) }

        val isAnyPoliteIntercept = listDelegates.firstOrNull { it.isFullyIntercept } != null
        if (isAnyPoliteIntercept)
            return true

        return super.onTouchEvent(ev)
    }

    private val gestureDetector = GestureDetectorCompat(
        context,
        object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent?) {
                Unit
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                // onParentScrollEvent always returns false, so every delegate sees each scroll and
                // this method returns false.
                if (e1 != null) if (e2 != null) {
                    listDelegates.forEach {
                        if (it.onParentScrollEvent(e1, e2, distanceX, distanceY))
                            return true
                    }

                }
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
                Unit
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float,
            ): Boolean {
                // The first delegate that accepts the fling ends the loop. velocityX is negated
                // before it is passed on.
                listDelegates.forEach {
                    if (it.onFling(e1, e2, -velocityX, velocityY))
                        return true
                }
                return false
            }

        })
}
