/*
 * Builds one implementation of a service interface T for each of six Retrofit instances, creating
 * each one on first access and then reusing it. A subclass supplies create, which turns a given
 * Retrofit into T. The secondary constructor resolves the six named Retrofit instances from a Koin
 * scope. Callers choose a variant by property, such as serviceAuth, and the matching lazy delegate
 * passes the matching Retrofit to create.
 */
package com.callerix.android.shopping.network.services

import com.callerix.android.shopping.di.asNamed
import org.koin.core.scope.Scope
import retrofit2.Retrofit

abstract class ServiceBundle<T>(
    private val retrofit: Retrofit,
    private val retrofitAuth: Retrofit,
    private val retrofitAuthLongWait: Retrofit,
    private val retrofitOffline: Retrofit,
    private val retrofitCached: Retrofit,
    private val retrofitYTGeocode: Retrofit
)
{
    /**
     * All six names are resolved from the scope here, at construction, even though no service is
     * created until its property is first read.
     */
    constructor(moduleDefinition: Scope) : this(
        retrofit = moduleDefinition.get<Retrofit>( "rr".asNamed()),
        retrofitAuth = moduleDefinition.get<Retrofit>("rr_auth".asNamed()),
        retrofitAuthLongWait = moduleDefinition.get<Retrofit>("rr_auth_long_wait".asNamed()),
        retrofitOffline = moduleDefinition.get<Retrofit>("rr_off".asNamed()),
        retrofitCached = moduleDefinition.get<Retrofit>("rr_cached".asNamed()),
        retrofitYTGeocode = moduleDefinition.get<Retrofit>("rr_yt_gecode".asNamed())
    )

    /**
     * Called at most once per Retrofit variant, from the lazy delegates below, and only after
     * construction has finished.
     */
    abstract fun create(retrofit: Retrofit): T

    /**
     * Kotlin's default lazy is synchronized, so each variant is created once even when it is first
     * read from several threads at the same time.
     */
    private val _service: T by lazy { create(retrofit) }
    private val _serviceAuth: T by lazy { create(retrofitAuth) }
    private val _serviceAuthLongWait: T by lazy { create(retrofitAuthLongWait) }
    private val _serviceOffline: T by lazy { create(retrofitOffline) }
    private val _serviceCached: T by lazy { create(retrofitCached) }
    private val _serviceYTGeocode: T by lazy { create(retrofitYTGeocode) }

    val service: T get() = _service
    val serviceAuth: T get() = _serviceAuth
    val serviceAuthLongWait: T get() = _serviceAuthLongWait
    val serviceOffline: T get() = _serviceOffline
    val serviceCached: T get() = _serviceCached
    val serviceYTGeocode: T get() = _serviceYTGeocode
}
