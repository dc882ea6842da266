/*
 * Lets Koin build a PingManager, resolving all four constructor arguments from the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.PingManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PingManagerDefinition : Function2<Scope, DefinitionParameters, PingManager> {
    /**
     * Here context comes from scope.get(), not androidContext(), so it takes whatever binding the
     * scope holds for that parameter's type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PingManager =
            PingManager(
                context = scope.get(),
                connectionManager = scope.get(),
                networkTokenUtil = scope.get(),
                interactor = scope.get()
            )
}
