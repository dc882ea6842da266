/*
 * Koin definition for the cached OkHttpClient: it resolves context, token utility and location
 * manager by type, passes them to OkHttpFactory and returns the result of buildHttpCached.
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
 * Cached http client
 */
internal object CachedHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
		val context : Context = scope.get()
		val tokenUtil : RestTokenUtil = scope.get()
		val locationManager : VioletLocationManager = scope.get()
		// The caching the client applies is decided inside buildHttpCached, not here; this
		// definition only wires the dependencies.
		return OkHttpFactory(context, tokenUtil, locationManager).buildHttpCached()
	}
}
