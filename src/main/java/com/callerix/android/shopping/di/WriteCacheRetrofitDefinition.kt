/*
 * Returns a Retrofit instance whose base address is the string named "url" and whose client is the
 * one named "okhttp_auth_write_cache". buildRetrofit joins them with the shared converter factory.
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
 * Retrofit instance backed by the write cache auth http client.
 */
internal object WriteCacheRetrofitDefinition : (Scope, DefinitionParameters) -> Retrofit {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
		val url : String = scope.get(named("url"))
		// Requests through this instance take their authentication and caching behaviour from that
		// client, not from anything set here.
		val httpClient : OkHttpClient = scope.get(named("okhttp_auth_write_cache"))
		val converter: Converter.Factory = scope.get()
		return scope.buildRetrofit(url, httpClient, converter)
	}
}
