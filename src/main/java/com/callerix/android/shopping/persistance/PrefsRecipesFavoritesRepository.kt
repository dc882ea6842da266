/*
 * Adapts RecipesFavoritesRepository to APIRecipeShort entries and is the class its instance method
 * builds; isIsIdOf matches an entry by id, and getType returns MutableList<APIRecipeShort> through
 * a TypeToken so the element type survives erasure.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callerix.android.shopping.models.api.APIRecipeShort

import java.lang.reflect.Type

internal class PrefsRecipesFavoritesRepository(context: Context, prefsName: String, gson: Gson = Gson()) :
    RecipesFavoritesRepository(context, prefsName, gson) {

    override fun isIsIdOf(id: Int, entry: APIRecipeShort): Boolean {
        return id == entry.id
    }

    override fun getType(): Type {
        return object : TypeToken<MutableList<APIRecipeShort>>() {}.type
    }
}
