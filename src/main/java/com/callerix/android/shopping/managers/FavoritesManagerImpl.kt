/*
 * Keeps the favorite goods list in a FavoritesRepository and can queue each add or removal with
 * MessageQueueManager for sending. refresh pulls the favorites from GoodsInteractor and hands each
 * received list to the repository. observe turns the repository's SharedPreferences change
 * notifications into a stream of the current list. Reads go straight to the repository, so they
 * show whatever the last save, remove or refresh left there.
 */
package com.callerix.android.shopping.managers

import android.content.Context
import android.content.SharedPreferences
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.persistance.FavoritesRepository
import io.reactivex.Observable

internal class FavoritesManagerImpl(
    private val repository: FavoritesRepository,
    private val goodsInteractor: GoodsInteractor,
    private val messageQueue: MessageQueueManager
) : FavoritesManager {
    override fun getItems(): List<APIItemExtended> {
        return repository.getAll()
    }

    override fun isExists(id: Int): Boolean {
        return repository.isExists(id)
    }

    /**
     * The message is queued before the item is stored; with needSend false only local storage
     * changes.
     */
    override fun add(item: APIItemExtended, needSend: Boolean) {
        if (needSend) {
            messageQueue.pushFave(item.id, true)
        }
        repository.save(item)
    }

    override fun del(itemId: Int, needSend: Boolean) {
        if (needSend) {
            messageQueue.pushFave(itemId, false)
        }
        repository.remove(itemId)
    }

    override fun clearPrivateStorages() {
        repository.removeAll()
    }

    private fun set(list: List<APIItemExtended>) {
        repository.save(list)
    }

    override fun refresh(): Observable<APIListHolder> {
        return goodsInteractor.getListFavorites()
            .doOnNext { set(it.itemList) }
    }

    /**
     * Переключить выбор для товара (добавить/удалить)
     * @param item - товар
     */
    override fun toSwitch(item: APIItemExtended) {
        // Current membership decides the direction: an item already stored is removed by its id,
        // otherwise the whole item is added.
        if (isExists(item.id)) {
            del(item.id)
        } else {
            add(item)
        }
    }

    override fun observe(): Observable<List<APIItemExtended>> {
        // Emits only when the "key.list" preference changes, not on subscribe, and reads a fresh
        // list each time; the listener is unregistered when the subscriber disposes.
        return Observable.create<List<APIItemExtended>> { emitter ->
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if (key == "key.list") emitter.onNext(getItems())
            }
            val prefs = repository.context.getSharedPreferences(repository.prefsName, Context.MODE_PRIVATE)
            prefs.registerOnSharedPreferenceChangeListener(listener)
            emitter.setCancellable { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }
    }
}
