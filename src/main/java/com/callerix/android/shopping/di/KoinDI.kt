/*
 * String keys that tell several Retrofit-named variants apart; every value is distinct, so lookups
 * by these keys never collide.
 */
package com.callerix.android.shopping.di

object KoinDI {

    const val RETROFIT_OFFLINE: String = "rr_off"

    const val RETROFIT: String = "rr"

    const val RETROFIT_CACHED: String = "rr_cached"

    const val RETROFIT_AUTH: String = "rr_auth"

    const val RETROFIT_AUTH_LONG_WAIT: String = "rr_auth_long_wait"

    const val RETROFIT_YT: String = "rr_yt"
    const val RETROFIT_YT_GEOCODE: String = "rr_yt_gecode"
}
