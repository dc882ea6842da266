package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.AccountServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the AccountServiceBundle singleton.
 */
internal object AccountServiceBundleDefinition : Function2<Scope, DefinitionParameters, AccountServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): AccountServiceBundle {
		TODO()
	}
}
