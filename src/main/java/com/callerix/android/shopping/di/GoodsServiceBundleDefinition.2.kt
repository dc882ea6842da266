package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.GoodsServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the GoodsServiceBundle singleton.
 */
internal object GoodsServiceBundleDefinition : Function2<Scope, DefinitionParameters, GoodsServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): GoodsServiceBundle {
		TODO()
	}
}
