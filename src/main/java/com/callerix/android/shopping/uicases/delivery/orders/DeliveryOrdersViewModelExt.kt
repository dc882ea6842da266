/*
 * Builds the view model, resolving all three dependencies from Koin by type.
 */
package com.callerix.android.shopping.uicases.delivery.orders

import org.koin.android.ext.android.get

fun DeliveryOrdersActivity.instanceDeliveryOrdersViewModel() = DeliveryOrdersViewModel(
    get(),
    get(),
    get()
)
