/*
 * Lets Koin obtain a ServerConnectionManager through its instance function, passing one dependency
 * resolved from the scope by type.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.ServerConnectionManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServerConnectionManagerDefinition : Function2<Scope, DefinitionParameters, ServerConnectionManager> {
    /**
     * Definition parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ServerConnectionManager =
            ServerConnectionManager.instance(scope.get())
}
