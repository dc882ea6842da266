/*
 * Builds the OkHttp clients the app uses for different kinds of calls. Each builder starts from
 * core() or coreLongWait(), which set timeouts and add the headers interceptor, then adds its own
 * interceptors, an optional disk cache, the no-op logging hook and the TLS 1.2 setup for old
 * Android. OkHttp runs application interceptors in the order they are added, so headers come
 * first, then location, auth and then the offline or cache handling. The authenticated clients
 * share the token source, and the cached ones share one cache directory.
 */
package com.callerix.android.shopping.network.rest

import android.content.Context
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.interceptors.AuthInterceptor
import com.callerix.android.shopping.network.rest.interceptors.HeadersInterceptor
import com.callerix.android.shopping.network.rest.interceptors.LocationInterceptor
import com.callerix.android.shopping.network.rest.interceptors.NetworkCacheInterceptor
import com.callerix.android.shopping.network.rest.interceptors.OfflineInterceptor
import com.callerix.android.shopping.network.rest.interceptors.YTInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

class OkHttpFactory(
    private val context: Context,
    private val restTokenUtil: RestTokenUtil,
    private val locationManager: VioletLocationManager
) {

    companion object {
        // 50 MB
        const val CACHE_SIZE: Long = 50 * 1024 * 1024L

        const val CACHE_NAME = "bv_http_cache"

        /**
         * Thirty days in seconds: 60*60*24*30 = 2,592,000.
         */
        const val MAX_CACHE_STALE = 60 * 60 * 24 * 30L
    }

    /**
     * Returns null when building the cache throws, so the caller leaves the cache off and the
     * client still builds. Each call creates a new Cache over the same bv_http_cache directory.
     */
    private fun getCache(): Cache? {
        return try {
            Cache(File(context.cacheDir.toString(), CACHE_NAME), CACHE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun buildHttp(): OkHttpClient =
        OkHttpClient.Builder()
            .core()
            .addInterceptor(LocationInterceptor(locationManager))
            .loggerInterceptor()
            .enableTls12OnPreLollipop()
            .build()

    fun buildHttpAuth(): OkHttpClient =
        OkHttpClient.Builder()
            .core()
            .addInterceptor(LocationInterceptor(locationManager))
            .addInterceptor(AuthInterceptor(restTokenUtil))
            .loggerInterceptor()
            .enableTls12OnPreLollipop()
            .build()

    /**
     * Same as buildHttpAuth but with a 30 second connect timeout and a 60 second read timeout, for
     * slow calls.
     */
    fun buildHttpAuthLongWait(): OkHttpClient =
        OkHttpClient.Builder()
            .coreLongWait()
            .addInterceptor(LocationInterceptor(locationManager))
            .addInterceptor(AuthInterceptor(restTokenUtil))
            .loggerInterceptor()
            .enableTls12OnPreLollipop()
            .build()

    /**
     * Adds OfflineInterceptor after auth and attaches the disk cache only when getCache succeeds.
     */
    fun buildHttpOffline(): OkHttpClient =
        OkHttpClient.Builder()
            .core()
            .addInterceptor(LocationInterceptor(locationManager))
            .addInterceptor(AuthInterceptor(restTokenUtil))
            .addInterceptor(OfflineInterceptor())
            .apply {
                getCache()?.let {
                    cache(it)
                }
            }.loggerInterceptor()
            .enableTls12OnPreLollipop()
            .build()

    /**
     * Same as the offline client except that NetworkCacheInterceptor takes the place of
     * OfflineInterceptor.
     */
    fun buildHttpCached(): OkHttpClient =
        OkHttpClient.Builder()
            .core()
            .addInterceptor(LocationInterceptor(locationManager))
            .addInterceptor(AuthInterceptor(restTokenUtil))
            .addInterceptor(NetworkCacheInterceptor())
            .apply {
                getCache()?.let {
                    cache(it)
                }
            }.loggerInterceptor()
            .enableTls12OnPreLollipop()
            .build()

    /**
     * Carries no location or auth interceptors, so these requests send no user token.
     */
    fun buildHttpYT(): OkHttpClient =
        OkHttpClient.Builder()
            .core()
            .addInterceptor(YTInterceptor())
            .loggerInterceptor()
            .enableTls12OnPreLollipop()
            .build()

    /**
     * Default limits are 10 seconds to connect and read and 30 seconds to write.
     * HeadersInterceptor is added here, so it sits ahead of every client's own interceptors.
     */
    private fun OkHttpClient.Builder.core(): OkHttpClient.Builder =
        connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeadersInterceptor(context))

    private fun OkHttpClient.Builder.coreLongWait(): OkHttpClient.Builder =
        connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeadersInterceptor(context))

    /**
     * Returns the builder unchanged, so no logging interceptor is added in any client.
     */
    private fun OkHttpClient.Builder.loggerInterceptor(): OkHttpClient.Builder {
        return this
    }

}
