/*
 * Resolves every type the app injects from the running Koin graph and collects the names of those
 * that fail. One assertion then reports every gap together. Plain types are looked up by class.
 * OkHttpClient and Retrofit are looked up by qualifier name, one lookup per named definition.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.interractors.*
import com.callerix.android.shopping.managers.*
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.network.services.*
import com.callerix.android.shopping.persistance.*
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import kotlin.reflect.KClass

@RunWith(HostRunner::class)
class KoinGraphTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun theApplicationsGraphProvidesEveryInjectedType() {
        // The graph must already be started when the test body runs; tearDown stops it afterwards.
        val koin = GlobalContext.get().koin
        val types: List<KClass<*>> = listOf(
            ApplicationManager::class, FavoritesManager::class, RecipesFavoritesManager::class, ServerConnectionManager::class,
            SharedDataStore::class, NavigationManager::class, VioletListManager::class, MessageQueueManager::class,
            VioletLocationManager::class, WebSocketManager::class, CatalogSnapshot::class, GoodsListRepository::class,
            FrequentGoodsManager::class, PaymentManager::class, ScanNGoManager::class, DeliveryCollectorManager::class,
            CartBoxListManager::class, PingManager::class,
            FavoritesRepository::class, RecipesFavoritesRepository::class, ProfileRepository::class,
            MessageQueueDataStore::class, LoyaltyDataStore::class,
            PrivateLocalInteractor::class, ProfileInteractor::class, AccountInteractor::class, SnapshotInteractor::class,
            GoodsInteractor::class, MessageQueueInteractor::class, DeliveryInteractor::class, LoyaltyCardInteractor::class,
            AnalyticsInteractor::class, ScanNGoInterractor::class,
            AccountServiceBundle::class, DetailsServiceBundle::class, GoodsServiceBundle::class,
            ProductSnapshotServiceBundle::class, SetupServiceBundle::class, MessageQueueServiceBundle::class,
            HealthServiceBundle::class, ScanNGoServiceBundle::class, DeliveryServiceBundle::class,
            RestStore::class, RestTokenUtil::class)
        // runCatching turns each failed resolution into a name instead of stopping at the first
        // exception. For example, if no Retrofit is registered under "rr_off", missing becomes
        // ["rr_off"].
        val missing = types.filter { runCatching { koin.get<Any>(it, null, null) }.isFailure }.map { it.simpleName } +
            listOf("okhttp", "okhttp_auth", "okhttp_auth_long_wait", "okhttp_auth_read_cache", "okhttp_auth_write_cache")
                .filter { runCatching { koin.get<Any>(OkHttpClient::class, named(it), null) }.isFailure } +
            listOf("rr", "rr_auth", "rr_auth_long_wait", "rr_off", "rr_cached", "rr_yt_gecode")
                .filter { runCatching { koin.get<Any>(Retrofit::class, named(it), null) }.isFailure }
        // Expecting an empty list, rather than asserting true, puts the missing names in the
        // failure message.
        assertEquals(emptyList<String>(), missing)
    }
}
