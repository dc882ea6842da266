/*
 * Koin definition that builds a DeliveryServiceBundle from the resolving scope, handing the scope
 * itself to the bundle and ignoring definition parameters.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.DeliveryServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeliveryServiceBundleDefinition : (Scope, DefinitionParameters) -> DeliveryServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): DeliveryServiceBundle {
        return DeliveryServiceBundle(scope)
    }
}
