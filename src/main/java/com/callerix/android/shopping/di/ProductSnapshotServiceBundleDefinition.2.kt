package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.ProductSnapshotServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the ProductSnapshotServiceBundle singleton.
 */
internal object ProductSnapshotServiceBundleDefinition : Function2<Scope, DefinitionParameters,
		ProductSnapshotServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): ProductSnapshotServiceBundle {
		TODO()
	}
}
