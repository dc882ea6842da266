/*
 * Koin factory that builds TimeSyncUtil with its no-argument constructor;
 * MessageQueueDataStoreDefinition resolves this type by class from the scope.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.utils.TimeSyncUtil

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TimeSyncUtilDefinition : Function2<Scope, DefinitionParameters, TimeSyncUtil> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): TimeSyncUtil {
		return TimeSyncUtil()
	}
}
