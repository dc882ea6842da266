package com.callerix.android.shopping.uicases

/**
 * The part of the home screen to highlight when the user comes back to it.
 */
enum class HomeHighlight {
    PROFILE
}
