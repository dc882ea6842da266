package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Builds the DeliveryService proxy from the Retrofit instance that ServiceBundle passes in.
 */
class DeliveryServiceBundle(moduleDefinition: Scope) : ServiceBundle<DeliveryService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): DeliveryService =
        retrofit.create(DeliveryService::class.java)
}
