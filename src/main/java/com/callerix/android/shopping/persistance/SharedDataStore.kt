/*
 * Declares app-wide state: a saved short user profile, a people-say tag and several flags.
 * instance returns a new SharedDataStoreImpl each time, and since that class keeps the flags only
 * in fields, instances do not share them.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.models.api.APIUserShort

interface SharedDataStore {
    /**
     * save basic user info
     */
    fun saveUserShortData(userShort: APIUserShort)

    fun readUserShortData(): APIUserShort?


    fun clearAll()

    var peopleSayTag: String?

    val isUserDataExists: Boolean

    /**
     * flag for controlling preload state
     */
    var isPreloadInProgress: Boolean

    var homeActivityCreated: Boolean


    var gotoGoodChoiceShowed: Boolean

    var appHidden: Boolean

    companion object {
        fun instance(context: Context, gson: Gson): SharedDataStore {
            return SharedDataStoreImpl(context, gson)
        }
    }
}
