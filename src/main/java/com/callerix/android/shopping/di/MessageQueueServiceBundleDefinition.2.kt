package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.services.MessageQueueServiceBundle

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory run on the first request for the MessageQueueServiceBundle singleton.
 */
internal object MessageQueueServiceBundleDefinition : Function2<Scope, DefinitionParameters, MessageQueueServiceBundle> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): MessageQueueServiceBundle {
		TODO()
	}
}
