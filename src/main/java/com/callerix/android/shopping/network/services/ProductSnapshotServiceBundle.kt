/*
 * Gives ServiceBundle a create override that builds a ProductSnapshotService proxy from the
 * supplied Retrofit, and forwards the Koin scope to the base constructor.
 */
package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

class ProductSnapshotServiceBundle(moduleDefinition: Scope) : ServiceBundle<ProductSnapshotService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): ProductSnapshotService =
        retrofit.create(ProductSnapshotService::class.java)
}
