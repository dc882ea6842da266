/*
 * Keeps favorite recipes in the repository and can report each add or remove to the message queue.
 * Reads go straight to the repository. observe() turns changes to the repository's
 * SharedPreferences entry "key.list" into fresh list emissions.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import android.content.SharedPreferences

import com.callerix.android.shopping.models.api.APIRecipeShort
import com.callerix.android.shopping.persistance.RecipesFavoritesRepository

import io.reactivex.Observable

internal class RecipesFavoritesManagerImpl (
  private val repository: RecipesFavoritesRepository,
  private val messageQueue: MessageQueueManager
) : RecipesFavoritesManager {

  override fun getItems(): List<APIRecipeShort> {
    return repository.getAll()
  }

  override fun isExists(id: Int): Boolean {
    return repository.isExists(id)
  }

  override fun add(item: APIRecipeShort, needSend: Boolean) {
    // The change is queued before the local save, so the server is told even if the item is
    // already stored.
    if (needSend) messageQueue.pushRecipeFave(item.id, true)
    repository.save(item)
  }

  override fun del(itemId: Int, needSend: Boolean) {
    if (needSend) messageQueue.pushRecipeFave(itemId, false)
    repository.remove(itemId)
  }

  override fun clearPrivateStorages() {
    repository.removeAll()
  }

  private fun set(list: List<APIRecipeShort>) {
    repository.save(list)
  }

  override fun toSwitch(item: APIRecipeShort) {
    // This uses the default needSend, so every toggle is reported to the message queue.
    if (isExists(item.id)) del(item.id) else add(item)
  }

  override fun observe(): Observable<List<APIRecipeShort>> {
    // Nothing is emitted on subscribe, only after the "key.list" preference changes. Each emission
    // re-reads the full list from the repository.
    return Observable.create<List<APIRecipeShort>> { emitter ->
      val pref = repository
        .context
        .getSharedPreferences(repository.prefsName, Context.MODE_PRIVATE)
      val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if (key == "key.list") emitter.onNext(getItems())
      }
      pref.registerOnSharedPreferenceChangeListener(listener)
      // Disposing the subscription unregisters the listener.
      emitter.setCancellable { pref.unregisterOnSharedPreferenceChangeListener(listener) }
    }
  }

}
