/*
 * Registers the ServiceBundle factory that creates the ScanNGoService Retrofit proxy from a given
 * Retrofit instance.
 */
package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

class ScanNGoServiceBundle(moduleDefinition: Scope) : ServiceBundle<ScanNGoService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): ScanNGoService =
        retrofit.create(ScanNGoService::class.java)
}
