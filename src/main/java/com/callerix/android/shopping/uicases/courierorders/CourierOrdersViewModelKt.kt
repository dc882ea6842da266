/*
 * Creates the orders presenter, which takes no dependencies.
 */
@file:JvmName("CourierOrdersViewModelKt")

package com.callerix.android.shopping.uicases.courierorders

fun CourierOrdersActivity.instanceCourierOrdersViewModel() =
    CourierOrdersViewModel()
