/*
 * Koin definition that builds a ProductSnapshotServiceBundle from the resolving scope; the
 * definition parameters argument exists only to match the function type and is ignored.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.ProductSnapshotServiceBundle
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProductSnapshotServiceBundleDefinition : (Scope, DefinitionParameters) -> ProductSnapshotServiceBundle {
    override fun invoke(scope: Scope, args: DefinitionParameters): ProductSnapshotServiceBundle {
        return ProductSnapshotServiceBundle(scope)
    }
}
