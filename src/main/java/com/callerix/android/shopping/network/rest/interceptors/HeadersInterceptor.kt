package com.callerix.android.shopping.network.rest.interceptors

import android.content.Context
import com.callerix.android.shopping.extensions.getAppId
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers the WebSocket request sends as well: requested-with, accept, device id,
 * coalition and app version. Content-Type is left to OkHttp, which takes it from the body.
 */
class HeadersInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("X-Requested-With", "XMLHttpRequest")
                .header("Accept", "application/json")
                .header("X-Device-Id", context.getAppId())
                .header("X-Coalition-ID", "")
                .header("X-App-Version", "0.0.7")
                .build()
        )
}
