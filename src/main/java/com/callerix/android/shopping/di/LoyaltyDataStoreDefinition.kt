/*
 * Koin factory that builds LoyaltyDataStore through its instance method, needing only the scope's
 * Context; PersistenceModule registers it as a singleton.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.callerix.android.shopping.persistance.LoyaltyDataStore

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoyaltyDataStoreDefinition : Function2<Scope, DefinitionParameters, LoyaltyDataStore> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): LoyaltyDataStore {
		return LoyaltyDataStore.instance(scope.get(Context::class, null, null))
	}
}
