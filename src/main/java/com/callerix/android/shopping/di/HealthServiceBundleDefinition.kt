/*
 * Koin definition producing a HealthServiceBundle from the resolving scope; the parameters
 * argument is accepted to fit the definition type but never read.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.HealthServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HealthServiceBundleDefinition : (Scope, DefinitionParameters) -> HealthServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): HealthServiceBundle {
        return HealthServiceBundle(scope)
    }
}
