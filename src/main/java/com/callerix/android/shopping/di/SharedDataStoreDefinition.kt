/*
 * Lets Koin obtain a SharedDataStore through its instance function, with both arguments resolved
 * from the scope by position and type; definition parameters are ignored.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.persistance.SharedDataStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SharedDataStoreDefinition : Function2<Scope, DefinitionParameters, SharedDataStore> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SharedDataStore =
            SharedDataStore.instance(scope.get(), scope.get())
}
