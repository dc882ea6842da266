/*
 * Gives ServiceBundle a factory that turns the supplied Retrofit instance into a HealthService
 * proxy, forwarding the Koin scope to the base constructor.
 */
package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

class HealthServiceBundle(moduleDefinition: Scope) : ServiceBundle<HealthService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): HealthService =
        retrofit.create(HealthService::class.java)
}
