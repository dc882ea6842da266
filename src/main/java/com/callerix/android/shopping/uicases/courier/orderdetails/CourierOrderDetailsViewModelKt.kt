/*
 * Builds the details view model for TCourierOrderInfoActivity from the intent's "extra_json"
 * extra, with the interactor resolved by Koin's get.
 */
@file:JvmName("CourierOrderDetailsViewModelKt")

package com.callerix.android.shopping.uicases.courier.orderdetails

import com.callerix.android.shopping.uicases.courier.orderinfo.TCourierOrderInfoActivity

import org.koin.android.ext.android.get

fun TCourierOrderInfoActivity.instanceCourierOrderDetailsViewModel(): CourierOrderDetailsViewModel {
    val orderJson = intent.getStringExtra("extra_json")
    return CourierOrderDetailsViewModel(orderJson ?: "", get())
}
