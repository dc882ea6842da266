/*
 * Declares the operations for favorite recipes and a factory that returns the default
 * implementation. The needSend flag decides whether a change is also queued to the server.
 */
package com.callerix.android.shopping.managers

import com.callerix.android.shopping.models.api.APIRecipeShort
import com.callerix.android.shopping.persistance.RecipesFavoritesRepository

import io.reactivex.Observable

interface RecipesFavoritesManager {

  // actions
  fun add(item: APIRecipeShort, needSend: Boolean = true)
  fun del(itemId: Int, needSend: Boolean = true)
  fun toSwitch(item: APIRecipeShort)
  fun isExists(id: Int): Boolean

  // getters
  fun getItems(): List<APIRecipeShort>
  fun observe(): Observable<List<APIRecipeShort>>

  // system
  fun clearPrivateStorages()

  companion object {
    // Callers get the interface, and the internal implementation stays hidden behind it.
    fun instance(recipesFavoritesRepository: RecipesFavoritesRepository, messageQueue: MessageQueueManager): RecipesFavoritesManager = RecipesFavoritesManagerImpl(recipesFavoritesRepository, messageQueue)
  }


}
