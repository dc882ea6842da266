/*
 * Builds a SnapshotInteractor for Koin from the serviceAuth member of the
 * ProductSnapshotServiceBundle in the scope, ignoring the definition parameters.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.SnapshotInteractor
import com.callerix.android.shopping.network.services.ProductSnapshotServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val SnapshotInteractorFactory: (Scope, DefinitionParameters) -> SnapshotInteractor = {
    scoped: Scope, _: DefinitionParameters ->
    SnapshotInteractor(scoped.get<ProductSnapshotServiceBundle>().serviceAuth
    )
}
