/*
 * Builds a GoodsInteractor for Koin from eight services taken out of three bundles found in the
 * scope: goods, details and health. Each bundle is looked up once for every service it
 * contributes.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.network.services.DetailsServiceBundle
import com.callerix.android.shopping.network.services.GoodsServiceBundle
import com.callerix.android.shopping.network.services.HealthServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Arguments are positional and must match the constructor order. Goods gives serviceAuth,
 * serviceOffline and serviceCached, details gives only serviceOffline and serviceCached, and
 * health gives all three.
 */
internal val GoodsInteractorFactory: (Scope, DefinitionParameters) -> GoodsInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    GoodsInteractor(scoped.get<GoodsServiceBundle>().serviceAuth,
    scoped.get<GoodsServiceBundle>().serviceOffline,
    scoped.get<GoodsServiceBundle>().serviceCached,
    scoped.get<DetailsServiceBundle>().serviceOffline,
    scoped.get<DetailsServiceBundle>().serviceCached,
    scoped.get<HealthServiceBundle>().serviceAuth,
    scoped.get<HealthServiceBundle>().serviceOffline,
    scoped.get<HealthServiceBundle>().serviceCached
    )
}
