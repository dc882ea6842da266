/*
 * Builds TCourierOrdersViewModel for TCourierOrdersActivity, taking all three constructor
 * dependencies by type from Koin's root scope.
 */
package com.callerix.android.shopping.uicases.courier.orders

import org.koin.android.ext.android.getKoin

fun TCourierOrdersActivity.instanceTCourierOrdersViewModel(): TCourierOrdersViewModel {
    return TCourierOrdersViewModel(
        getKoin().rootScope.get(),
        getKoin().rootScope.get(),
        getKoin().rootScope.get()
    )
}
