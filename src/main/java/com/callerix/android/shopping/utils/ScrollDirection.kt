package com.callerix.android.shopping.utils

// Direction of scroll events
enum class ScrollDirection {
    // When there is no more scrolling happening
    NONE,
    // When user scrolls towards to the top (reaches the top)
    UP,
    // When user scrolls towards to the bottom (reaches the bottom)
    DOWN,
    // When user scrolls towards to the left side or towards to the start (reaches left)
    LEFT,
    // When user scrolls towards to the right side or towards to the end (reaches right)
    RIGHT
}
