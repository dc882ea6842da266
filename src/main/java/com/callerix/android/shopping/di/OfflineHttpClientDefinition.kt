/*
 * Koin definition for the offline OkHttpClient. Like the other client definitions, it resolves
 * context, token utility and location manager by type, then returns
 * OkHttpFactory.buildHttpOffline.
 */
package com.callerix.android.shopping.di

import android.content.Context
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.OkHttpFactory
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Offline http client
 */
internal object OfflineHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
		val context : Context = scope.get()
		val tokenUtil : RestTokenUtil = scope.get()
		val locationManager : VioletLocationManager = scope.get()
		val okHttpFactory = OkHttpFactory(context, tokenUtil, locationManager)
		// What offline means for requests is set inside buildHttpOffline; this definition only
		// supplies its constructor arguments.
		return okHttpFactory.buildHttpOffline()
	}
}
