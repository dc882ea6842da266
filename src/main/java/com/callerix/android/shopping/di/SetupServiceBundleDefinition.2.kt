package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.SetupServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the SetupServiceBundle singleton.
 */
internal object SetupServiceBundleDefinition : Function2<Scope, DefinitionParameters, SetupServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): SetupServiceBundle {
		TODO()
	}
}
