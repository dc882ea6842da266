/*
 * Builds the order-info view model for its activity from the launch intent and Koin.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import org.koin.android.ext.android.getKoin

fun TCourierOrderInfoActivity.instanceTCourierOrderInfoViewModel(): TCourierOrderInfoViewModel {
    // A missing extra becomes an empty string.
    val json = intent.getStringExtra("extra_json") ?: ""

    return TCourierOrderInfoViewModel(
        json, this, getKoin().get(), getKoin().get(), getKoin().get(), getKoin().get(), getKoin().get()
    )
}
