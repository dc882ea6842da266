/*
 * Builds the view model for the activity by resolving its three dependencies from Koin's root
 * scope, with no qualifier or parameters, in the order the constructor takes them.
 */
@file:JvmName("DeliveryServiceRateViewModelKt")

package com.callerix.android.shopping.uicases.delivery.servicerate

import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.managers.MessageQueueManager
import com.callerix.android.shopping.persistance.GoodsListRepository

import org.koin.android.ext.android.getKoin

fun DeliveryServiceRateActivity.instanceDeliveryServiceRateViewModel(): DeliveryServiceRateViewModel = DeliveryServiceRateViewModel(
        this.getKoin().rootScope.get(DeliveryInteractor::class, null, null),
        this.getKoin().rootScope.get(GoodsListRepository::class, null, null),
        this.getKoin().rootScope.get((MessageQueueManager::class), null, null)
)
