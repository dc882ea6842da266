/*
 * Declares the favorites store as a prefs-backed repository of APIItemExtended keyed by Int.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.models.api.APIItemExtended

abstract class FavoritesRepository(context: Context, prefsName: String, gson: Gson)
    : BasePrefsRepository<Int, APIItemExtended>(context, prefsName, gson) {
    companion object {
        fun instance(context: Context, gson: Gson): FavoritesRepository {
            // Always the prefs implementation, under one fixed preferences file name.
            return PrefsFavoritesRepository(context, "prefs_favorites_local", gson)
        }
    }
}
