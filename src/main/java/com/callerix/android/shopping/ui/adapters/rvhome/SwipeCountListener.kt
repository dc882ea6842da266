package com.callerix.android.shopping.ui.adapters.rvhome

/**
 * Told by SwipeCountTouchHelperCallback while a row is swiped to change its count. progress is
 * the swipe distance as a part of the row width, negative for a left swipe.
 */
interface SwipeCountListener {

    fun onStartChangeCount(position: Int, progress: Float)

    fun onChangeCount(position: Int, progress: Float)

    fun onStopChangeCount(position: Int)
}
