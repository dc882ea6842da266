/*
 * Builds MainViewModel with AccountInteractor resolved from Koin's root scope.
 */
@file:JvmName("MainViewModelKt")

package com.callerix.android.shopping.uicases.worker

import org.koin.android.ext.android.getKoin

fun MainActivity.instanceMainViewModel() = MainViewModel(
    getKoin().rootScope.get()
)
