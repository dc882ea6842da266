/*
 * Factory used by createPresenter; each call builds a new view model.
 */
package com.callerix.android.shopping.uicases.courierorders.pages

fun CourierOrdersTabFragment.instanceCourierOrdersTabViewModel(): CourierOrdersTabViewModel =
    CourierOrdersTabViewModel()
