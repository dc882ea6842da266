package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.DeliveryServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the DeliveryServiceBundle singleton.
 */
internal object DeliveryServiceBundleDefinition : Function2<Scope, DefinitionParameters,
		DeliveryServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): DeliveryServiceBundle {
		TODO()
	}
}
