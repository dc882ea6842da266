package com.callerix.android.shopping.network.rest.interceptors

import com.callerix.android.shopping.network.rest.OkHttpFactory
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Answers from the disk cache only, accepting entries up to MAX_CACHE_STALE old. The network is
 * never used; without a cached entry OkHttp answers 504, which cacheSafe drops.
 */
class OfflineInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .cacheControl(
                    CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(OkHttpFactory.MAX_CACHE_STALE.toInt(), TimeUnit.SECONDS)
                        .build()
                )
                .build()
        )
}
