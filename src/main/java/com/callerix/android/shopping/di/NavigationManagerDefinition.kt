/*
 * Lets Koin build a NavigationManager, passing its single constructor argument resolved from the
 * scope by type; definition parameters are ignored.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.NavigationManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NavigationManagerDefinition : Function2<Scope, DefinitionParameters, NavigationManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NavigationManager =
            NavigationManager(scope.get())
}
