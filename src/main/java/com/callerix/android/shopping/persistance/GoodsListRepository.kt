/*
 * Declares storage for tenant-scoped goods lists, list item states, invitations, viewed marks and
 * an active order, with Rx streams for the current list, all lists and invitations.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.v2.lists.GoodsList
import com.callerix.android.shopping.network.models.APIActiveOrder

import io.reactivex.Observable

interface GoodsListRepository {
    companion object {
        fun instance(context: Context, gson: Gson): GoodsListRepository {
            // Callers receive GoodsListRepositoryImpl typed as this interface, built from the
            // given Context and Gson.
            return GoodsListRepositoryImpl(context, gson)
        }
    }

    val currentTenantId: Long

    fun getLists(): List<GoodsList>

    fun getListItems(): List<APIListItemState>

    fun saveGoodsList(list: List<GoodsList>)

    fun saveListItems(list: List<APIListItemState>)

    fun saveInvitations(list: List<GoodsList>)

    fun saveAsViewed(goodsList: List<GoodsList>)

    fun saveActiveOrder(order: APIActiveOrder)

    val viewedInvited: List<Long>

    /**
     * Nullable, unlike the non-null order that saveActiveOrder accepts, so callers must handle an
     * absent order.
     */
    fun getActiveOrder(): APIActiveOrder?

    fun setCurrentTo(tenantId: Long)

    val currentList: GoodsList?

    /**
     * Time of the last list sync, in the caller's clock; 0 before the first one.
     */
    var lastSyncListTimestamp: Long

    fun addList(list: GoodsList)

    fun deleteList(list: GoodsList)

    fun renameList(list: GoodsList)

    fun deleteShared(list: GoodsList)

    fun clearListItems()

    fun clearAll()

    /**
     * commitNow defaults to false on all three observe methods, so a call without arguments uses
     * that setting.
     */
    fun observeCurrentGoodsList(commitNow: Boolean = false): Observable<GoodsList>

    fun observeGoodsLists(commitNow: Boolean = false): Observable<List<GoodsList>>

    fun observeInvitations(commitNow: Boolean = false): Observable<List<GoodsList>>
}
