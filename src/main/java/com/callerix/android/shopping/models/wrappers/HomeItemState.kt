package com.callerix.android.shopping.models.wrappers

/**
 * Display state of a goods row. Wrappers parcel it by ordinal, so the order of the constants
 * must stay as it is.
 */
enum class HomeItemState {
    DEFAULT,
    CHANGE_AMOUNT,
    UNRESOLVED_STATE
}
