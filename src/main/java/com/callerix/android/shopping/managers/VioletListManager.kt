/*
 * Declares the shopping-list manager contract: reactive streams of wrapped goods, and mutations
 * that add, remove, mark or change quantities. It also covers hooks for web-socket messages and
 * package-send acknowledgements, dispatch start and stop, local load and save, and listener
 * registration. The companion factory passes the context, Gson, repositories, connection manager,
 * goods interactor, message queue manager and time sync utility to VioletListManagerImpl.
 */
package com.callerix.android.shopping.managers

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.interractors.GoodsInteractor
import com.callerix.android.shopping.models.api.APIFreeTextMeta
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper
import com.callerix.android.shopping.network.models.APIWSPayload
import com.callerix.android.shopping.persistance.GoodsListRepository
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.mqlist.MQListItem
import com.callerix.android.shopping.utils.TimeSyncUtil

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface VioletListManager {

    /**
     * A BehaviorSubject replays its latest list to each new subscriber. Because this is a var, the
     * subject itself can be replaced, and subscribers to the old subject then stop seeing updates.
     */
    var rxitems: BehaviorSubject<List<GoodsWrapper>>
    var items: List<GoodsWrapper>

	/**
	 * Like rxitems, this replays the last published Boolean to late subscribers.
	 */
	val personalListProgress: BehaviorSubject<Boolean>
    val cartSize: Int
    val rxGoods: Observable<List<GoodsWrapper>>

    fun onWebSocketMessageReceived(message: APIWSPayload)
    fun onSuccessSendedPackage(packageId: Long)
    fun dispatch()
    fun startDispatch()
    fun stopDispatch()

    fun del(listItemId: Long)
    /**
     * latency defaults to 0, so callers may omit it; add uses the same default.
     */
    fun del(item: APIItemExtended, latency: Long = 0)
    fun mark(item: APIItemExtended)

    fun clearHttpCache()
    fun clearMessageQueue(tenantId: Int? = null)

    fun push(items: List<MQListItem>)
    fun pushDeferred(item: MQListItem, time: Long)
    fun removeFromDeferred(item: MQListItem)

    fun addFreeText(text: String, meta: APIFreeTextMeta)
    fun add(item: APIItemExtended, latency: Long = 0)

    fun existsInCart(item: APIItemExtended): Boolean

    fun addListener(listener: VioletListListener)
    fun removeListener(listener: VioletListListener)

    fun inc(item: APIItemExtended)
    fun changeQuantityTo(itemId: Int, quantity: Float, isPiecesPriority: Boolean)
    fun dec(item: APIItemExtended)
    fun addAFew(item: APIItemExtended, quantity: Float)
    fun mark(itemId: Int)
    fun addBulk(list: List<APIItemExtended>, quantities: List<Float>)

    fun loadLocal()
    fun saveLocal()
    fun printAll()
    fun getInListCountText(item: APIItemExtended): String

    fun doResend(item: PersonalGoodsWrapper)
    fun doMarkNeedSync()
    fun doClearPrivateStorages()

    fun collisionManager(sourceType: CollisionManagerSourceType, states: List<APIListItemState>)

    companion object {
        // This is a Long constant, so it can be passed directly to the Long latency parameters of
        // add and del.
        const val INC_DEC_LATENCY = 500L

        // Every call constructs a new VioletListManagerImpl, so callers that need one shared
        // manager must keep the returned object.
        fun instance(
            context: Context,
            gson: Gson,
            repository: GoodsListRepository,
            connectionManager: ServerConnectionManager,
            goodsInteractor: GoodsInteractor,
            profileRepository: ProfileRepository,
            messageQueueManager: MessageQueueManager,
            timeSyncUtil: TimeSyncUtil
        ): VioletListManager {
            return VioletListManagerImpl(
                context,
                gson,
                repository,
                connectionManager,
                goodsInteractor,
                profileRepository,
                messageQueueManager,
                timeSyncUtil
            )
        }
    }
}
