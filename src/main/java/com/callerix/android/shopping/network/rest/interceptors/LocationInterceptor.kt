package com.callerix.android.shopping.network.rest.interceptors

import com.callerix.android.shopping.managers.VioletLocationManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the last stored location (latitude, longitude and the time it was taken) to the request.
 * Until a location has been stored nothing is added.
 */
class LocationInterceptor(private val locationManager: VioletLocationManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!locationManager.isAvailable()) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder()
                .header("X-Lat", locationManager.getLastLat().toString())
                .header("X-Lng", locationManager.getLastLon().toString())
                .header("X-Location-Ts", locationManager.getLocationTs().toString())
                .build()
        )
    }
}
