/*
 * Builds a Retrofit instance for a base URL from the given OkHttp client and converter. It
 * registers the RxJava2 call adapter so that service methods can return Rx types.
 */
package com.callerix.android.shopping.network.rest

import okhttp3.OkHttpClient
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

fun Scope.buildRetrofit(
    url: String,
    okHttpClient: OkHttpClient,
    converterFactory: Converter.Factory
): Retrofit {

    return Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
