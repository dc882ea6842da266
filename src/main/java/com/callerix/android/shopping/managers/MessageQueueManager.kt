/*
 * Declares the contract for queuing user actions, such as item and recipe favorites, ratings,
 * comments, polls, tracking events and order ratings, plus clearing the queue and checking it for
 * favorites; a companion factory builds the implementation from its dependencies.
 */
package com.callerix.android.shopping.managers

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.interractors.MessageQueueInteractor
import com.callerix.android.shopping.network.RestTokenUtil
import com.callerix.android.shopping.network.models.MQPayload
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.mqlist.MessageQueueDataStore
import com.callerix.android.shopping.utils.TimeSyncUtil

interface MessageQueueManager {
    /**
     * Favorite pushes take a raw id and flag, unlike the other pushes, which take a ready
     * MQPayload.
     */
    fun pushFave(itemId: Int, is_favorite: Boolean)

    fun pushRecipeFave(recipeId: Int, is_favorite: Boolean)

    fun pushRate(data: MQPayload)

    fun pushComment(data: MQPayload)

    fun pushPoll(data: MQPayload)

    fun pushTrackEvent(data: MQPayload)

    fun pushOrderRate(data: MQPayload)

    /**
     * Callers may omit type, which passes null; the implementation decides what null clears.
     */
    fun clear(type: Int? = null)

    /**
     * Nullable result, so callers must handle null as a third outcome besides true and false.
     */
    fun isEmptyFave(): Boolean?


    companion object {

        // Returns the interface type, so callers never reference MessageQueueManagerImpl directly.
        fun instance(context: Context,
                     gson: Gson,
                     connectionManager: ServerConnectionManager,
                     networkTokenUtil: RestTokenUtil,
                     dataStore: MessageQueueDataStore,
                     interactor: MessageQueueInteractor,
                     profileRepository: ProfileRepository,
                     analyticsInteractor: AnalyticsInteractor,
                     timeSyncUtil: TimeSyncUtil
        ): MessageQueueManager {
            // Arguments are passed positionally in the same order as the factory's parameters.
            return MessageQueueManagerImpl(context, gson, connectionManager, networkTokenUtil, dataStore, interactor, profileRepository, analyticsInteractor, timeSyncUtil)
        }
    }
}
