package com.callerix.android.shopping.network.rest.interceptors

import com.callerix.android.shopping.network.RestTokenUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds X-Auth-Token to every request. The token is built again for each request, with a new salt.
 */
class AuthInterceptor(private val restTokenUtil: RestTokenUtil) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("X-Auth-Token", restTokenUtil.authToken)
                .build()
        )
}
