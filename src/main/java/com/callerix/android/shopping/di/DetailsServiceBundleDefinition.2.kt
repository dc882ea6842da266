package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.DetailsServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the DetailsServiceBundle singleton.
 */
internal object DetailsServiceBundleDefinition : Function2<Scope, DefinitionParameters,
		DetailsServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): DetailsServiceBundle {
		TODO()
	}
}
