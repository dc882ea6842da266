package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Builds the DetailsService proxy from the Retrofit instance that ServiceBundle passes in.
 */
class DetailsServiceBundle(moduleDefinition: Scope) : ServiceBundle<DetailsService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): DetailsService =
        retrofit.create(DetailsService::class.java)
}
