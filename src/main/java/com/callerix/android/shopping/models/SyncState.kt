package com.callerix.android.shopping.models

/**
 * How urgently the app asks to be updated: not at all, with an offer, or by force.
 */
enum class SyncState {
    NONE,
    WEAK_UPDATE,
    STRONG_UPDATE
}
