/*
 * Declares the profile state the app reads and writes: current user, permissions, role contexts,
 * delivery address, store, loyalty card, expenses, compliments and bonuses. Most values come as a
 * property paired with a put or write method. Several methods take a sync or commitNow flag that
 * defaults to false everywhere except observeStore and observeCard, whose callers must pass it.
 * instance builds a new ProfileRepositoryImpl from the given Context and Gson on every call.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.google.gson.Gson
import com.callerix.android.shopping.models.api.APIStore
import com.callerix.android.shopping.models.personalcards.ExpensesInfo
import com.callerix.android.shopping.models.personalcards.LoyaltyCard
import com.callerix.android.shopping.models.v2.compliments.Compliments
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryAddress
import com.callerix.android.shopping.models.wrappers.DataWrapper
import com.callerix.android.shopping.network.models.APIRolesCollectorContext
import com.callerix.android.shopping.network.models.APIRolesCourierContext

import io.reactivex.Observable

interface ProfileRepository {
    val currentUser: CurrentUser

    var unreadNotificationsCount: Int


    /**
     * Nullable, so having no permission list is distinct from having an empty one.
     */
    var permissions: List<String>?

    var roleCollectorIsPushEnabled: Boolean
    var roleCourierIsPushEnabled: Boolean


    val lastAddress: APIDeliveryAddress?
    fun putLastAddress(address: APIDeliveryAddress?, sync: Boolean = false)

    val store: APIStore?
    fun putStore(store: APIStore?, sync: Boolean = false)

    val courier: APIRolesCourierContext?
    fun putCourier(courier: APIRolesCourierContext?)


    val collector: APIRolesCollectorContext?
    fun putCollector(collector: APIRolesCollectorContext?)


    fun putCurrentUser(user: CurrentUser, sync: Boolean = false)

    /**
     * Updates the current user and passes it to [callback].
     */
    fun updateCurrentUser(sync: Boolean = false, callback: (CurrentUser.() -> Unit))

    fun checkPermission(name: String): Boolean

    fun observeUserData(commitNow: Boolean = false): Observable<CurrentUser>


    fun observeStore(commitNow: Boolean): Observable<APIStore>

    val memCached: APIStore?
    val isStoreExists: Boolean


    fun observeCard(commitNow: Boolean): Observable<LoyaltyCard>


    fun writeCard(loyaltyCard: LoyaltyCard)

    val isCardExists: Boolean

    fun clearCard(sync: Boolean = false)

    /**
     * readCard wraps a possibly missing card in a DataWrapper inside an Observable, while
     * readCardRaw returns the card or null directly.
     */
    fun readCard(): Observable<DataWrapper<LoyaltyCard?>>
    fun readCardRaw(): LoyaltyCard?

    var expensesCurrentMonth: String
    var expensesLastMonth: String

    fun observeExpenses(commitNow: Boolean = false): Observable<ExpensesInfo>


    var compliments: Compliments?
    var complimentAmount: Float
    var complimentsElapseTimestamp: Long


    fun clearAll()

    fun saveBonuses(bonuses: Float)
    fun readBonuses(): Float

    companion object {
        fun instance(context: Context, gson: Gson): ProfileRepository {
            return ProfileRepositoryImpl(context, gson)
        }
    }
}
