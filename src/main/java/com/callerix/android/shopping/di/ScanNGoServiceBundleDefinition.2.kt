package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.ScanNGoServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the ScanNGoServiceBundle singleton.
 */
internal object ScanNGoServiceBundleDefinition : Function2<Scope, DefinitionParameters,
		ScanNGoServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): ScanNGoServiceBundle {
		TODO()
	}
}
