/*
 * Lets Koin obtain a FavoritesManager through its instance function rather than its constructor.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.FavoritesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FavoritesManagerDefinition : Function2<Scope, DefinitionParameters, FavoritesManager> {
    /**
     * The three positional scope.get() calls each resolve by the type of the instance argument in
     * that position, so their order must follow that function's signature.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesManager =
            FavoritesManager.instance(scope.get(),scope.get(),scope.get())
}
