/*
 * Koin definition for the default OkHttpClient. It resolves the context, token utility and
 * location manager by type, constructs an OkHttpFactory from them and returns its buildHttp
 * result.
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
 * Default http client.
 */
internal object HttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
		// Resolution fails if any of these three types has no registered definition.
		val context : Context = scope.get()
		val tokenUtil : RestTokenUtil = scope.get()
		val locationManager : VioletLocationManager = scope.get()
		val okHttpFactory = OkHttpFactory(context, tokenUtil, locationManager)
		return okHttpFactory.buildHttp()
	}
}
