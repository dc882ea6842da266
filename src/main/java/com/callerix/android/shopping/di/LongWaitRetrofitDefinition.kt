/*
 * Produces a Retrofit instance that points at the base address named "url" and is backed by the
 * client named "okhttp_auth_long_wait". The buildRetrofit helper assembles it with the shared
 * converter factory.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.rest.buildRetrofit
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit instance backed by the long wait auth http client.
 */
internal object LongWaitRetrofitDefinition : (Scope, DefinitionParameters) -> Retrofit {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
		val url : String = scope.get(named("url"))
		// The client qualifier is the only line that differs from the read-cache and write-cache
		// Retrofit definitions.
		val httpClient : OkHttpClient = scope.get(named("okhttp_auth_long_wait"))
		val converter : Converter.Factory = scope.get()
		return scope.buildRetrofit(url, httpClient, converter)
	}
}
