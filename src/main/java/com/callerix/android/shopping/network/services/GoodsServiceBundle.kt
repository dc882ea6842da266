/*
 * Binds GoodsService to the ServiceBundle base by building its Retrofit proxy from the Retrofit
 * instance passed to create.
 */
package com.callerix.android.shopping.network.services

import org.koin.core.scope.Scope
import retrofit2.Retrofit

class GoodsServiceBundle(moduleDefinition: Scope) : ServiceBundle<GoodsService>(moduleDefinition) {
    override fun create(retrofit: Retrofit): GoodsService =
        retrofit.create(GoodsService::class.java)
}
