package com.callerix.android.shopping.uicases.scanngo.scanner

import android.content.Context
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.MessageQueueManager
import org.koin.android.ext.android.getKoin

/**
 * A missing "extra_suggs_json" extra becomes an empty string rather than null; the other
 * dependencies come from Koin's root scope.
 */
fun DeliveryCollectorActivity.instanceDeliveryCollectorPresenter(): DeliveryCollectorPresenter {
    return DeliveryCollectorPresenter(
        intent.getStringExtra("extra_suggs_json") ?: "",
        this,
        getKoin().rootScope.get<Context>(),
        getKoin().rootScope.get<DeliveryCollectorManager>(),
        getKoin().rootScope.get<MessageQueueManager>(),
        getKoin().rootScope.get<DeliveryInteractor>()
    )
}
