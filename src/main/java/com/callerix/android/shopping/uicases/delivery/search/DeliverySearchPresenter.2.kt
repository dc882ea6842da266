package com.callerix.android.shopping.uicases.delivery.search

import com.callerix.android.shopping.uicases.search.SearchArgs
import org.koin.android.ext.android.get

/**
 * Koin resolves each get() by the constructor parameter's type, so this argument order must match
 * the constructor.
 */
fun DeliverySearchFragment.instanceDeliverySearchPresenter(args: SearchArgs) = DeliverySearchPresenter(
    get(),
    this,
    args,
    get(),
    get(),
    get(),
    get()
)
