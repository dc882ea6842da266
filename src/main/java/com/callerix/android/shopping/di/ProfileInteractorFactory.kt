/*
 * Builds a ProfileInteractor for Koin from two dependencies resolved by type plus three services
 * of the AccountServiceBundle in the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.ProfileInteractor
import com.callerix.android.shopping.network.services.AccountServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The bundle is fetched once per service. serviceAuth, serviceOffline and serviceCached must stay
 * in this order to match the constructor.
 */
internal val ProfileInteractorFactory: (Scope, DefinitionParameters) -> ProfileInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    ProfileInteractor(scoped.get(),
    scoped.get(),
    scoped.get<AccountServiceBundle>().serviceAuth,
    scoped.get<AccountServiceBundle>().serviceOffline,
    scoped.get<AccountServiceBundle>().serviceCached
    )
}
