/*
 * Builds the Retrofit instance for geocoding requests from the qualified geocode base URL, the
 * client registered as "okhttp" and the shared converter factory, using the buildRetrofit helper.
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
 * Retrofit instance for the geocoding url
 */
internal object GeocodeRetrofitDefinition : (Scope, DefinitionParameters) -> Retrofit {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
		// This qualifier string must match the name used where the URL is registered, otherwise
		// resolution fails.
		val url : String = scope.get(named("yt_geocode_url"))
		val httpClient : OkHttpClient = scope.get(named("okhttp"))
		val converter : Converter.Factory = scope.get()
		return scope.buildRetrofit(url, httpClient, converter)
	}
}
