/*
 * Koin definition that builds an AccountServiceBundle directly from the resolving scope; any
 * definition parameters passed at lookup time are ignored.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.AccountServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AccountServiceBundleDefinition : (Scope, DefinitionParameters) -> AccountServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): AccountServiceBundle {
        return AccountServiceBundle(scope)
    }
}
