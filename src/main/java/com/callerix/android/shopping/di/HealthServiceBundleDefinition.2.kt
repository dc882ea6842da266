package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.HealthServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the HealthServiceBundle singleton.
 */
internal object HealthServiceBundleDefinition : Function2<Scope, DefinitionParameters,
		HealthServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): HealthServiceBundle {
		TODO()
	}
}
