/*
 * Presenter for the orders screen; it adds nothing to LifecycleRxPresenter.
 */
package com.callerix.android.shopping.uicases.courierorders

import com.callerix.android.shopping.presenters.LifecycleRxPresenter

class CourierOrdersViewModel() : LifecycleRxPresenter() {

}
