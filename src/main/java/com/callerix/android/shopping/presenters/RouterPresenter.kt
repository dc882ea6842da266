package com.callerix.android.shopping.presenters

/**
 * router is nullable, so every use must handle null.
 */
interface RouterPresenter<V> {

    /**
     * Basic presenter variable
     */
    var router: V?

}
