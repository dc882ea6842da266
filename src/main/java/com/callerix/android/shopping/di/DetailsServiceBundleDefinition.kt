/*
 * Koin definition that creates a DetailsServiceBundle by passing it the resolving scope;
 * definition parameters supplied at lookup are not used.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.DetailsServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DetailsServiceBundleDefinition : (Scope, DefinitionParameters) -> DetailsServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): DetailsServiceBundle {
        return DetailsServiceBundle(scope)
    }
}
