package com.callerix.android.shopping.network.rest.interceptors

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Always asks the network, never the cache; the disk cache still stores the answer, so the offline
 * client can read it later.
 */
class NetworkCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
        )
}
