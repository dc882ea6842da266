/*
 * Registers the network layer's singletons in a Koin module: REST storage and token helpers, five
 * OkHttpClient variants, one converter factory, two URL strings and six Retrofit instances.
 * Several entries share a type, so the string qualifier is the only thing that tells them apart,
 * and consumers must resolve them with exactly the same string.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.RestStore
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import retrofit2.Converter
import retrofit2.Retrofit

internal object NetworkModuleLambda : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<RestStore>(definition = RestStoreDefinition)
        module.single<RestTokenUtil>(definition = RestTokenUtilDefinition)
        // Each client variant is found by its qualifier rather than by its type.
        module.single<OkHttpClient>(definition = HttpClientDefinition, qualifier = "okhttp".asNamed())
        module.single<OkHttpClient>(definition = AuthHttpClientDefinition, qualifier = "okhttp_auth".asNamed())
        module.single<OkHttpClient>(definition = AuthLongWaitHttpClientDefinition, qualifier = "okhttp_auth_long_wait".asNamed())
        // Qualifier and definition names differ here: the offline client is filed under read
        // cache, and the cached client under write cache.
        module.single<OkHttpClient>(definition = OfflineHttpClientDefinition, qualifier = "okhttp_auth_read_cache".asNamed())
        module.single<OkHttpClient>(definition = CachedHttpClientDefinition, qualifier = "okhttp_auth_write_cache".asNamed())
        module.single<Converter.Factory>(definition = GsonConverterDefinition)
        // Both URLs are plain String singletons, told apart only by their qualifiers.
        module.single<String>(definition = ServerUrlDefinition, qualifier = "url".asNamed())
        module.single<String>(definition = YtGeocodeUrlDefinition, qualifier = "yt_geocode_url".asNamed())
        module.single<Retrofit>(definition = RetrofitDefinition, qualifier = "rr".asNamed())
        module.single<Retrofit>(definition = AuthRetrofitDefinition, qualifier = "rr_auth".asNamed())
        module.single<Retrofit>(definition = LongWaitRetrofitDefinition, qualifier = "rr_auth_long_wait".asNamed())
        module.single<Retrofit>(definition = ReadCacheRetrofitDefinition, qualifier = "rr_off".asNamed())
        module.single<Retrofit>(definition = WriteCacheRetrofitDefinition, qualifier = "rr_cached".asNamed())
        // Consumers must request this exact qualifier spelling.
        module.single<Retrofit>(definition = GeocodeRetrofitDefinition, qualifier = "rr_yt_gecode".asNamed())
    }
}
