/*
 * Lets Koin obtain a RecipesFavoritesManager through its instance function, filling both
 * positional arguments from the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.RecipesFavoritesManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RecipesFavoritesManagerDefinition : Function2<Scope, DefinitionParameters, RecipesFavoritesManager> {
    /**
     * Each positional scope.get() infers its type from the matching instance parameter.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RecipesFavoritesManager =
            RecipesFavoritesManager.instance(scope.get(),
                    scope.get())
}
