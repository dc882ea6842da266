/*
 * Adds lifecycle hooks to BaseRxPresenter. Each default only logs its name, except onDestroy,
 * which also cancels all subscriptions, and onSaveInstance, which returns the bundle unchanged.
 */
package com.callerix.android.shopping.presenters

import android.os.Bundle

import com.callerix.android.shopping.utils.logDebug

abstract class LifecycleRxPresenter() : BaseRxPresenter() {

    open fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        logDebug("onInit")
    }

    open fun onCreated() {
        logDebug("onCreated")
    }

    open fun onStart() {
        logDebug("onStart")
    }

    open fun onResume() {
        logDebug("onResume")
    }

    open fun onPaused() {
        logDebug("onPaused")
    }

    open fun onStop() {
        logDebug("onStop")
    }


    open fun onDestroy() {
        logDebug("onDestroy")
        // Overrides must call super so that subscriptions made through bindRx are disposed.
        cancelSubscribers()
    }

    open fun onSaveInstance(bundle: Bundle): Bundle {
        return bundle
    }

}
