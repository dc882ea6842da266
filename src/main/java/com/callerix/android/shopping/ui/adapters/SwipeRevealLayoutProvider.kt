package com.callerix.android.shopping.ui.adapters

import com.chauthai.swipereveallayout.SwipeRevealLayout

/**
 * An item view that holds a swipe layout, so the adapter can bind its open or closed state.
 */
interface SwipeRevealLayoutProvider {

    fun provide(): SwipeRevealLayout
}
