/*
 * Registers the application's manager and store singletons in a Koin module, and hands each
 * construction to a matching Definition object that gets the resolving Scope and the
 * DefinitionParameters. Apply it to a Module, for example as the body of a module { } declaration,
 * before Koin starts. Most bindings are created lazily on first lookup, while four are built
 * eagerly when Koin starts.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.managers.ApplicationManager
import com.callerix.android.shopping.managers.CartBoxListManager
import com.callerix.android.shopping.managers.CatalogSnapshot
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.FavoritesManager
import com.callerix.android.shopping.managers.FrequentGoodsManager
import com.callerix.android.shopping.managers.MessageQueueManager
import com.callerix.android.shopping.managers.NavigationManager
import com.callerix.android.shopping.managers.PaymentManager
import com.callerix.android.shopping.managers.PingManager
import com.callerix.android.shopping.managers.RecipesFavoritesManager
import com.callerix.android.shopping.managers.ScanNGoManager
import com.callerix.android.shopping.managers.ServerConnectionManager
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.managers.WebSocketManager
import com.callerix.android.shopping.persistance.GoodsListRepository
import com.callerix.android.shopping.persistance.SharedDataStore
import org.koin.core.module.Module

internal object ManagersModuleBlock : Function1<Module, Unit> {
    override fun invoke(module: Module): Unit {
        // Each single keeps one instance per Koin container. `this` is the Scope the definition
        // resolves its own dependencies from, and `it` is the parameter set passed to get,
        // forwarded unchanged.
        module.single<ApplicationManager> { ApplicationManagerDefinition.invoke(this, it) }
        module.single<FavoritesManager> { FavoritesManagerDefinition.invoke(this, it) }
        module.single<RecipesFavoritesManager> { RecipesFavoritesManagerDefinition.invoke(this, it) }
        module.single<ServerConnectionManager> { ServerConnectionManagerDefinition.invoke(this, it) }
        // SharedDataStore and GoodsListRepository come from the persistance package but are bound
        // here as singles too, so every manager that gets them shares one instance.
        module.single<SharedDataStore> { SharedDataStoreDefinition.invoke(this, it) }
        module.single<NavigationManager> { NavigationManagerDefinition.invoke(this, it) }
        // With createdAtStart = true, Koin builds this singleton when it starts rather than on
        // first request, so every dependency its definition asks for is resolved at that moment;
        // the same holds for MessageQueueManager, WebSocketManager and PingManager.
        module.single<VioletListManager>(createdAtStart = true) { VioletListManagerDefinition.invoke(this, it) }
        module.single<MessageQueueManager>(createdAtStart = true) { MessageQueueManagerDefinition.invoke(this, it) }
        module.single<VioletLocationManager> { VioletLocationManagerDefinition.invoke(this, it) }
        module.single<WebSocketManager>(createdAtStart = true) { WebSocketManagerDefinition.invoke(this, it) }
        module.single<CatalogSnapshot> { CatalogSnapshotDefinition.invoke(this, it) }
        module.single<GoodsListRepository> { GoodsListRepositoryDefinition.invoke(this, it) }
        module.single<FrequentGoodsManager> { FrequentGoodsManagerDefinition.invoke(this, it) }
        module.single<PaymentManager> { PaymentManagerDefinition.invoke(this, it) }
        module.single<ScanNGoManager> { ScanNGoManagerDefinition.invoke(this, it) }
        module.single<DeliveryCollectorManager> { DeliveryCollectorManagerDefinition.invoke(this, it) }
        module.single<CartBoxListManager> { CartBoxListManagerDefinition.invoke(this, it) }
        module.single<PingManager>(createdAtStart = true) { PingManagerDefinition.invoke(this, it) }

    }
}
