/*
 * Base type for favorite recipes, typed as BasePrefsRepository<Int, APIRecipeShort>; instance
 * returns a new PrefsRecipesFavoritesRepository over the "prefs_recipes_favorites_local"
 * preference name on each call.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.models.api.APIRecipeShort

abstract class RecipesFavoritesRepository(context: Context, prefsName: String, gson: Gson) :
    BasePrefsRepository<Int, APIRecipeShort>(context, prefsName, gson) {

    companion object {
        fun instance(context: Context, gson: Gson): RecipesFavoritesRepository {
            return PrefsRecipesFavoritesRepository(context, "prefs_recipes_favorites_local", gson)
        }
    }
}
