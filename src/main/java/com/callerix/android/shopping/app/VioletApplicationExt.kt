package com.callerix.android.shopping.app

/**
 * Runs from onCreate after Koin has started.
 */
fun VioletApplication.entryPoint() {

}
