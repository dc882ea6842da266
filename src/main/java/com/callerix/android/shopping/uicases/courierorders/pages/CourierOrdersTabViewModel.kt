/*
 * Presenter for a courier orders tab. onInit only forwards to LifecycleRxPresenter, and doRefresh,
 * which the tab calls on a swipe, has an empty body.
 */
package com.callerix.android.shopping.uicases.courierorders.pages

import android.os.Bundle

import com.callerix.android.shopping.presenters.LifecycleRxPresenter

class CourierOrdersTabViewModel : LifecycleRxPresenter() {
    override fun onInit(
        arguments: Bundle?,
        savedInstances: Bundle?,
    ) {
        super.onInit(arguments, savedInstances)
    }

    fun doRefresh() {
    }
}
