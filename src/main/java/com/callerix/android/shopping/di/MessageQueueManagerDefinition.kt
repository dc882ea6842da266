/*
 * Supplies Koin with the MessageQueueManager by resolving its nine collaborators from the scope
 * and passing them to MessageQueueManager.instance in the argument order it expects. That manager
 * is registered with createdAtStart, so these lookups run as Koin starts, and every type requested
 * here must be declared in a loaded module by then.
 */
package com.callerix.android.shopping.di

import android.content.Context
import com.google.gson.Gson
import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.interractors.MessageQueueInteractor
import com.callerix.android.shopping.managers.MessageQueueManager
import com.callerix.android.shopping.managers.ServerConnectionManager
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import com.callerix.android.shopping.utils.TimeSyncUtil
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MessageQueueManagerDefinition : Function2<Scope, DefinitionParameters, MessageQueueManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MessageQueueManager {
        // Each get throws if no definition for that type exists, so a missing binding shows up
        // here as a startup failure rather than later inside the manager.
        val context: Context = scope.get<Context>()
        val gson: Gson = scope.get<Gson>()
        val serverConnectionManager: ServerConnectionManager = scope.get<ServerConnectionManager>()
        val restTokenUtil: RestTokenUtil = scope.get<RestTokenUtil>()
        val messageQueueDataStore: MessageQueueDataStore = scope.get<MessageQueueDataStore>()
        val messageQueueInteractor: MessageQueueInteractor = scope.get<MessageQueueInteractor>()
        val profileRepository: ProfileRepository = scope.get<ProfileRepository>()
        val analyticsInteractor: AnalyticsInteractor = scope.get<AnalyticsInteractor>()
        val timeSyncUtil: TimeSyncUtil = scope.get<TimeSyncUtil>()
        return MessageQueueManager.instance(context, gson, serverConnectionManager, restTokenUtil, messageQueueDataStore, messageQueueInteractor, profileRepository, analyticsInteractor, timeSyncUtil)
    }
}
