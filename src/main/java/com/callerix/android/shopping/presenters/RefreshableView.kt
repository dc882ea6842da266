package com.callerix.android.shopping.presenters

/**
 * If refreshing is in progress, need to setup this
 */
interface RefreshableView {

    /**
     * Refresh start hook; onRefreshFinished marks its end.
     */
    fun onRefreshing()

    fun onRefreshFinished()

}
