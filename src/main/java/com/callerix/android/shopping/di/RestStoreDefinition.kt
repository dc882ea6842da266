/*
 * Exposes the RestStore to Koin by delegating entirely to the instanceRestStore extension on
 * Scope, so that function decides which dependencies are resolved and how.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.network.rest.instanceRestStore
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RestStoreDefinition : Function2<Scope, DefinitionParameters, RestStore> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RestStore {
        return scope.instanceRestStore()
    }
}
