package com.callerix.android.shopping.interractors

import android.content.Context
import com.callerix.android.shopping.managers.CatalogSnapshot
import com.callerix.android.shopping.managers.FrequentGoodsManager
import com.callerix.android.shopping.managers.ScanNGoManager
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.persistance.LoyaltyDataStore
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.SharedDataStore

/**
 * Groups the local clean-up steps run at logout, on account data deletion and after an HTTP 403.
 */
class PrivateLocalInteractor(
        val context: Context,
        private val profileRepository: ProfileRepository,
        private val appSharedStore: SharedDataStore,
        private val catalogSnapshot: CatalogSnapshot,
        private val restStore: RestStore,
        private val loyaltyStore: LoyaltyDataStore,
        private val scanNGoManager: ScanNGoManager,
        private val frequentGoodsManager: FrequentGoodsManager
) {
    fun clearPrivateStorages() = catalogSnapshot.clearPrivateStorages()

    /**
     * The widest reset clears all seven held stores and managers, ending with the catalog
     * snapshot's private storages.
     */
    fun clearOnLogout() {
        scanNGoManager.clear()
        restStore.clear()
        loyaltyStore.clear()
        profileRepository.clearAll()
        appSharedStore.clearAll()
        clearPrivateStorages()
    }

    /**
     * Clears only the REST store, the profile repository and the shared store. Loyalty data,
     * scan-and-go state and catalog private storages are kept.
     */
    fun deleteAllUserData() {
        restStore.clear()
        profileRepository.clearAll()
        appSharedStore.clearAll()
    }

    /**
     * Clears the same stores as logout except the scan-and-go manager and the catalog private
     * storages.
     */
    fun clearOnHttp403() {
        restStore.clear()
        loyaltyStore.clear()
        profileRepository.clearAll()
        appSharedStore.clearAll()
    }

    fun preheatFavorites() {
        // Only asks the frequent goods manager to refresh, and returns nothing to wait on.
        frequentGoodsManager.refresh()
    }
}
