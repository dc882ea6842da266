/*
 * Plugs SetupService into ServiceBundle, so each of the six Retrofit variants yields its own
 * SetupService proxy, built on first use.
 */
package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

class SetupServiceBundle(moduleDefinition: Scope) : ServiceBundle<SetupService>(moduleDefinition)
{
    override fun create(retrofit: Retrofit): SetupService
    {
        return retrofit.create(SetupService::class.java)
    }
}
