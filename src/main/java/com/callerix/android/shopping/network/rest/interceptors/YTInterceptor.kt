package com.callerix.android.shopping.network.rest.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the geocoder for JSON (its default answer is XML), which the Gson converter can read.
 */
class YTInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder()
            .setQueryParameter("format", "json")
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
