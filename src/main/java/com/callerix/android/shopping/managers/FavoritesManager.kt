/*
 * Declares the favorites contract: refresh from the server, add or remove by item or id with
 * needSend defaulting to true, toggle, membership checks, a list snapshot and an observable
 * stream, plus storage clearing. The companion instance() is the factory, wiring the repository,
 * goods interactor and message queue into FavoritesManagerImpl.
 */
package com.callerix.android.shopping.managers

import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIListHolder
import com.callerix.android.shopping.persistance.FavoritesRepository

import io.reactivex.Observable

interface FavoritesManager {

    fun refresh(): Observable<APIListHolder>

    fun add(item: APIItemExtended, needSend: Boolean = true)
    fun del(itemId: Int, needSend: Boolean = true)
    fun toSwitch(item: APIItemExtended)
    fun isExists(id: Int): Boolean
    fun getItems(): List<APIItemExtended>

    fun observe(): Observable<List<APIItemExtended>>

    fun clearPrivateStorages()

    companion object {
        fun instance(
            favoritesRepository: FavoritesRepository,
            goodsInteractor: GoodsInteractor,
            messageQueue: MessageQueueManager
        ): FavoritesManager =
            FavoritesManagerImpl(favoritesRepository, goodsInteractor, messageQueue)
    }
}
