/*
 * Koin definition that returns the long-wait authenticated OkHttpClient. It gathers the same three
 * dependencies as the other client definitions and differs only in calling buildHttpAuthLongWait.
 */
package com.callerix.android.shopping.di

import android.content.Context
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.OkHttpFactory
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthLongWaitHttpClientDefinition : (Scope, DefinitionParameters) -> OkHttpClient {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
		val context : Context = scope.get()
		val tokenUtil : RestTokenUtil = scope.get()
		val locationManager : VioletLocationManager = scope.get()
		// A new OkHttpFactory is built on every invocation and nothing is cached here, so whether
		// the client is reused depends on how this definition is registered.
		return OkHttpFactory(context, tokenUtil, locationManager).buildHttpAuthLongWait()
	}
}
