/*
 * Adapts FavoritesRepository to APIItemExtended entries: getType returns the full
 * MutableList<APIItemExtended> type through a TypeToken, keeping the element type that erasure
 * would drop, and isIsIdOf matches entries by id.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callerix.android.shopping.models.api.APIItemExtended

import java.lang.reflect.Type

internal class PrefsFavoritesRepository(context: Context, prefsName: String, gson: Gson = Gson()) :
    FavoritesRepository(context, prefsName, gson) {

    override fun getType(): Type {
        return object : TypeToken<MutableList<APIItemExtended>>() {}.type
    }

    override fun isIsIdOf(id: Int, entry: APIItemExtended): Boolean {
        return entry.id == id
    }
}
