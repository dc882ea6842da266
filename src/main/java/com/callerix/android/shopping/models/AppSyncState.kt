package com.callerix.android.shopping.models

/**
 * Pairs a SyncState with optional text; the companion factories build a NONE state with no text
 * and WEAK_UPDATE or STRONG_UPDATE states that always carry both a title and a description.
 */
data class AppSyncState(
    val state: SyncState,
    val title: String? = null,
    val desc: String? = null
) {

    companion object {

        fun none() = AppSyncState(SyncState.NONE)

        fun weak(title: String, desc: String) = AppSyncState(SyncState.WEAK_UPDATE, title, desc)

        fun strong(title: String, desc: String) = AppSyncState(SyncState.STRONG_UPDATE, title, desc)

    }
}
