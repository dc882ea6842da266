/*
 * Builds a DeliveryInteractor for Koin from one dependency resolved by type from the scope,
 * ignoring the definition parameters.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.DeliveryInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val DeliveryInteractorFactory: (Scope, DefinitionParameters) -> DeliveryInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    DeliveryInteractor(scoped.get()
    )
}
