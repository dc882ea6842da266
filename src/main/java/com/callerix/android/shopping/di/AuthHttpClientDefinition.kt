/*
 * Koin definition that resolves the context, token utility and location manager from the scope and
 * returns the authenticated OkHttpClient built by OkHttpFactory.buildHttpAuth.
 */
package com.callerix.android.shopping.di

import android.content.Context
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.OkHttpFactory
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
		// Each scope.get here resolves by type, so one unqualified definition of each type must be
		// registered or resolution fails.
		val context : Context = scope.get()
		val tokenUtil : RestTokenUtil = scope.get()
		val locationManager : VioletLocationManager = scope.get()
		return OkHttpFactory(context, tokenUtil, locationManager).buildHttpAuth()
	}
}
