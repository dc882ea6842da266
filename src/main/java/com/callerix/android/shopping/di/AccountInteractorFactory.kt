/*
 * Builds an AccountInteractor for Koin from fifteen constructor arguments taken from the scope.
 * Three of them are services pulled out of the account and setup service bundles. The other twelve
 * are resolved by type alone.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.network.services.AccountServiceBundle
import com.callerix.android.shopping.network.services.SetupServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each untyped get() takes its type from the constructor parameter at that position, so any change
 * to the constructor must be mirrored here in the same order. AccountServiceBundle is looked up
 * once for each of its two services. The definition parameters are ignored.
 */
internal val AccountInteractorFactory: (Scope, DefinitionParameters) -> AccountInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    AccountInteractor(scoped.get(),
    scoped.get<AccountServiceBundle>().service,
    scoped.get<AccountServiceBundle>().serviceAuth,
    scoped.get<SetupServiceBundle>().serviceAuth,
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get(),
    scoped.get()
    )
}
