/*
 * Koin factory that resolves five unqualified dependencies from the scope and hands them, in
 * constructor order, to MessageQueueDataStore. Unlike the repository definitions, it calls the
 * constructor directly instead of an instance method.
 */
package com.callerix.android.shopping.di

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import com.callerix.android.shopping.utils.TimeSyncUtil

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessageQueueDataStoreDefinition : Function2<Scope, DefinitionParameters,
		MessageQueueDataStore> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): MessageQueueDataStore {
		// Each lookup fails if Koin has no matching binding, so all five types must be registered
		// before this store is first requested.
		val context: Context = scope.get(Context::class, null, null)
		val gson: Gson = scope.get(Gson::class, null, null)
		val manager: VioletLocationManager = scope.get(VioletLocationManager::class, null, null)
		val util: TimeSyncUtil = scope.get(TimeSyncUtil::class, null, null)
		val interactor: AnalyticsInteractor = scope.get(AnalyticsInteractor::class, null, null)
		return MessageQueueDataStore(context, gson, manager, util, interactor)
	}
}
