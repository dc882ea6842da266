/*
 * Koin definition that creates a SetupServiceBundle by handing it the resolving scope; definition
 * parameters supplied at lookup are not read.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.SetupServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetupServiceBundleDefinition : (Scope, DefinitionParameters) -> SetupServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): SetupServiceBundle {
        return SetupServiceBundle(scope)
    }
}
