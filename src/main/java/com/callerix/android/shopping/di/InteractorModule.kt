/*
 * Collects ten interactor definitions into one Koin module, each registered with factory so every
 * injection request builds a new instance. The definition objects do the wiring, and the module
 * only binds each produced type to its builder. Dependencies are resolved lazily when an instance
 * is requested, so the order of these declarations does not matter.
 */
package com.callerix.android.shopping.di

import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.DeliveryInteractor
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.interractors.MessageQueueInteractor
import com.callerix.android.shopping.interractors.PrivateLocalInteractor
import com.callerix.android.shopping.interractors.ProfileInteractor
import com.callerix.android.shopping.interractors.SnapshotInteractor

import org.koin.core.module.Module
import org.koin.dsl.module

val interactorModule: Module = module {
    factory(definition = PrivateLocalInteractorFactory)
    factory(definition = ProfileInteractorFactory)
    factory(definition = AccountInteractorFactory)
    factory(definition = SnapshotInteractorFactory)
    factory(definition = GoodsInteractorFactory)
    factory(definition = MessageQueueInteractorFactory)
    factory(definition = LoyaltyCardInteractorDefinition)
    factory(definition = AnalyticsInteractorDefinition)
    factory(definition = ScanNGoInterractorDefinition)
    factory(definition = DeliveryInteractorFactory)
}
