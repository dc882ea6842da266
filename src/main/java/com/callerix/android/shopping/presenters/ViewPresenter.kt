package com.callerix.android.shopping.presenters

/**
 * view is nullable, so every use must handle null.
 */
interface ViewPresenter<V> {

    /**
     * Basic presenter variable
     */
    var view: V?

}
