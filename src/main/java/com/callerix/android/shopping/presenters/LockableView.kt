/*
 * Contract for a view with paired onLock and onUnlock callbacks.
 */
package com.callerix.android.shopping.presenters

interface LockableView {

    fun onLock()
    fun onUnlock()

}
