/*
 * Supplies the delivery search fragment with a view model made by a plain constructor call. Its
 * init and resume hooks only pass through to the base presenter.
 */
package com.callerix.android.shopping.uicases.delivery.search

import android.os.Bundle
import com.callerix.android.shopping.presenters.LifecycleRxPresenter

/**
 * Each call builds a new instance, so no state is shared between fragments.
 */
fun DeliverySearchFragment.instanceDeliverySearchViewModel(): DeliverySearchViewModel {
    return DeliverySearchViewModel()
}

class DeliverySearchViewModel: LifecycleRxPresenter() {
    override fun onInit(arguments: Bundle?, savedInstances: Bundle?) {
        super.onInit(arguments, savedInstances)
    }

    fun doRefresh() {

    }

    override fun onResume() {
        super.onResume()

    }
}
