/*
 * Wraps the account, auth and setup REST calls in Rx observables and applies each response to
 * local stores. Phone or card login and registration store the auth info, clear private storages
 * and scan-and-go state, start a setup request without waiting for it, and preheat favorites.
 * setUp then spreads the server response across profile, loyalty card, partner loyalty, collector
 * counters, catalog snapshot and push-token state. Logout and full deletion clear local data only
 * after the server call emits, so a failed request leaves local data in place.
 */
package com.callerix.android.shopping.interractors

import android.content.Context
import android.content.Intent
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.getDeviceName
import com.callerix.android.shopping.extensions.requestPushToken
import com.callerix.android.shopping.interractors.base.async
import com.callerix.android.shopping.interractors.base.mapOutputData
import com.callerix.android.shopping.interractors.base.subscribeEmpty
import com.callerix.android.shopping.managers.ApplicationManager
import com.callerix.android.shopping.managers.CatalogSnapshot
import com.callerix.android.shopping.managers.DeliveryCollectorManager
import com.callerix.android.shopping.managers.ScanNGoManager
import com.callerix.android.shopping.models.AppSyncState
import com.callerix.android.shopping.models.Gender
import com.callerix.android.shopping.models.SyncState
import com.callerix.android.shopping.models.api.APIAuth
import com.callerix.android.shopping.models.api.APICities
import com.callerix.android.shopping.models.api.AuthInfo
import com.callerix.android.shopping.models.api.toAPIUserShort
import com.callerix.android.shopping.models.api.toCurrentUser
import com.callerix.android.shopping.network.models.APISetup
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.network.services.AccountService
import com.callerix.android.shopping.network.services.SetupService
import com.callerix.android.shopping.persistance.LoyaltyDataStore
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.SharedDataStore
import com.callerix.android.shopping.utils.TimeSyncUtil
import io.reactivex.Observable
import retrofit2.Response

class AccountInteractor(
    val context: Context,
    private val service: AccountService,
    private val authService: AccountService,
    private val setupService: SetupService,
    internal val privateLocalInteractor: PrivateLocalInteractor,
    internal val loyaltyCardInteractor: LoyaltyCardInteractor,
    internal val profileRepository: ProfileRepository,
    internal val appSharedStore: SharedDataStore,
    internal val catalogSnapshot: CatalogSnapshot,
    internal val restStore: RestStore,
    internal val timeSyncUtil: TimeSyncUtil,
    internal val loyaltyStore: LoyaltyDataStore,
    internal val applicationManager: ApplicationManager,
    internal val scanNGoManager: ScanNGoManager,
    internal val collectorManager: DeliveryCollectorManager
) {

    companion object {
        /**
         * Broadcast action sent after every setup response that does not flag a critical update.
         */
        const val SETUP_RECEIVED = "setup_received"
    }

    /**
     * Reads and writes go straight to restStore. updateToken writes it only after the server
     * accepts a new push token.
     */
    var firebaseToken: String
        get() = restStore.firebaseToken
        set(value) {
            restStore.firebaseToken = value
        }

    fun isAuthorized() = restStore.isAuthorized()

    /**
     * The phone is trimmed, and forRegister becomes 1 or null for the third argument. The result
     * is mapped to Unit, so callers learn only whether the request succeeded.
     */
    fun getCodeByPhone(phone: String, forRegister: Boolean = false) = service.getCode(phone.trim(), null, if (forRegister) 1 else null)
        .mapOutputData()
        .map { }

    /**
     * The response's phone is passed on because authWithCard needs that phone together with the
     * card and the code.
     */
    fun getCodeByCard(card: String) = service.getCode(card = card)
        .mapOutputData()
        .map { it.phone }

    /**
     * Passes null for the card, so phone and code alone identify the user.
     */
    fun authWithPhone(phone: String, code: String): Observable<APIAuth> {
        return service.auth(phone, null, code, getDeviceName())
            .doLoginPreparations()
    }

    fun authWithCard(card: String, phone: String, code: String): Observable<APIAuth> {
        return service.auth(phone, card, code, getDeviceName())
            .doLoginPreparations()
    }

    fun register(
        phone: String,
        code: String,
        firstName: String,
        lastName: String,
        gender: Gender,
        cityId: Int,
        birthdate: String
    ) =
        service.register(
            phone,
            code,
            firstName,
            lastName,
            gender.value,
            cityId,
            birthdate,
            getDeviceName()
        )
            .mapOutputData()
            .map {
                // Stores the register response itself as auth info, whereas login builds an
                // AuthInfo from userId and secret. After that it follows the same clearing, setup
                // and favorites steps as login.
                restStore.putAuthInfo(it)
                privateLocalInteractor.clearPrivateStorages()
                scanNGoManager.clear()
                // Fire-and-forget: the register observable emits without waiting for setup to
                // finish or succeed.
                setUp(true).subscribeEmpty()
                privateLocalInteractor.preheatFavorites()
            }

    /**
     * doOnNext runs the side effects and passes the APIAuth on unchanged. A null userId gives a
     * null AuthInfo.userId rather than an error.
     */
    private fun Observable<Response<APIAuth>>.doLoginPreparations(): Observable<APIAuth> =
        mapOutputData().doOnNext {
            val info = AuthInfo()
            info.userId = it.userId?.toInt()
            info.token = it.secret
            restStore.putAuthInfo(info)
            privateLocalInteractor.clearPrivateStorages()
            scanNGoManager.clear()

            // update sub information immediately
            it.user?.let { data ->
                val user = data.toCurrentUser()

                // Merges the user from the auth response, then sets the loyalty flags and phone
                // from the same response. The profile shows them before the setup response
                // arrives.
                profileRepository.updateCurrentUser(true) {
                    merge(user)

                    isAuthorizedInLoyalty = it.isLoyaltyAuthenticated
                    isRegisteredCompletedInLoyalty = it.isLoyaltyCompletedRegister
                    phoneLoyalty = it.loyaltyPhone
                }
            }

            setUp(true).subscribeEmpty()
            privateLocalInteractor.preheatFavorites()
        }

    /**
     * clearOnLogout runs only when the server emits. An error from logout leaves local data as it
     * was.
     */
    fun logout() = authService.logout().doOnNext {
        privateLocalInteractor.clearOnLogout()
    }

    fun deleteAllUserData() = authService.deleteAllUserData().doOnNext {
        privateLocalInteractor.deleteAllUserData()
    }

    fun getAccount() = authService.getAccount().mapOutputData()

    fun refreshToken() = authService.refreshToken().mapOutputData()

    /**
     * The time sync is started before the request. The server timestamp is used only when present,
     * and stop is called either way.
     */
    fun setUp(updatePushToken: Boolean = false): Observable<APISetup> {
        val start = timeSyncUtil.start()
        return setupService.get().mapOutputData()
            .doOnNext {
                it.service?.ts?.let { ts ->
                    timeSyncUtil.calc(start, ts)
                }
                timeSyncUtil.stop()
                // With an account user, the store and short user data are saved and the user is
                // merged into the current user. Otherwise the stored current user is used as it
                // is. The loyalty fields below are applied in both cases.
                val user = it.account?.user?.let { jsonUser ->
                    profileRepository.putStore(jsonUser.store?.toAPIStore())
                    appSharedStore.saveUserShortData(jsonUser.toAPIUserShort())
                    profileRepository.currentUser.merge(jsonUser.toCurrentUser())
                } ?: profileRepository.currentUser
                user.isAuthorizedInLoyalty = it.loyalty?.isAuthenticated ?: false
                // True only when authenticated and registration is completed. For example,
                // isAuthenticated false with isCompletedRegister true gives null from the if,
                // which the trailing ?: turns into false.
                user.isRegisteredCompletedInLoyalty = if (user.isAuthorizedInLoyalty) {
                    it.loyalty?.isCompletedRegister ?: false
                } else {
                    null
                } ?: false
                user.phoneLoyalty = it.loyalty?.phone ?: ""
                profileRepository.putCurrentUser(user)
                // the local card is cleared when there is no card or it could not be stored
                it.account?.card?.let { card ->
                    loyaltyCardInteractor.createCardLocal(card)
                        .subscribeEmpty()
                } ?: loyaltyCardInteractor.clearCard()
                // Formatted with the price pattern string. An absent value leaves the previous
                // text untouched.
                it.account?.current_expense?.let {
                    profileRepository.expensesCurrentMonth = context.getString(R.string.pattern_price_f, it)
                }
                it.account?.compliment_amount?.let {
                    profileRepository.complimentAmount = it
                }
                profileRepository.permissions = it.permissions

                // A missing orders_count keeps the manager's previous value. The field and the
                // subject are both updated so that readers and subscribers agree.
                it.roles?.collector?.orders_count?.let {
                    collectorManager._ordersNumber = it
                    collectorManager.ordersNumber.onNext(it)
                }
                // Unlike orders_count, a missing new_orders resets the count to 0 and emits 0.
                it.roles?.collector?.new_orders?.let {
                    collectorManager._newOrdersCount = it
                    collectorManager.newOrdersCount.onNext(it)
                } ?: let {
                    collectorManager._newOrdersCount = 0
                    collectorManager.newOrdersCount.onNext(0)
                }

                // Defaults to false when roles, collector or the flag is absent. The courier flag
                // below follows the same rule.
                profileRepository.roleCollectorIsPushEnabled =
                    it.roles
                        ?.collector
                        ?.is_push_enabled
                        ?: false

                profileRepository.roleCourierIsPushEnabled =
                    it.roles
                        ?.courier
                        ?.is_push_enabled
                        ?: false

                profileRepository.putCollector(it.roles?.collector)
                profileRepository.putCourier(it.roles?.courier)
                // Partner data is written only when the block is present, with missing fields
                // stored as empty strings. An absent block keeps the earlier values.
                it.account?.partner_loyalty?.let { par ->
                    loyaltyStore.edit {
                        partnerLink = par.link ?: ""
                        partnerIcon = par.icon?.path ?: ""
                        partnerName = par.name ?: ""
                    }
                }
                profileRepository.putLastAddress(it.account?.last_address)
                // Defaults to 0 when account or count is absent.
                profileRepository.unreadNotificationsCount = it.account?.unread_notifications ?: 0
                it.service?.product_snapshot_version?.let { version ->
                    catalogSnapshot.onNewVersionReceived(version)
                }
                appSharedStore.peopleSayTag = it.service?.people_say
                // A push token is requested only when the caller asked for it and the device
                // config says push is enabled. A null or false value skips the request.
                if (updatePushToken) {
                    it.device?.config?.push_enabled?.let { enabled ->
                        if (enabled)
                            context.requestPushToken { pushToken ->
                                updateToken(pushToken)?.async()?.subscribeEmpty()
                            }
                    }
                }
                // A critical update sets the STRONG_UPDATE sync state in place of the broadcast,
                // so SETUP_RECEIVED listeners are not notified in that case.
                if (it.service?.critical_update == true) {
                    applicationManager.setSyncState(
                        AppSyncState(
                            SyncState.STRONG_UPDATE,
                            context.getString(R.string.appsync_important_update),
                            context.getString(R.string.appsync_important_update_desc)
                        )
                    )
                } else {
                    context.sendBroadcast(Intent(SETUP_RECEIVED))
                }
            }
    }

    /**
     * A null token returns null without a request, so callers chain with ?. as setUp does. The
     * local token is saved only after the server call emits.
     */
    fun updateToken(pushToken: String?): Observable<Unit>? =
        pushToken?.let {
            setupService.set(pushToken, "0.0.7")
                .mapOutputData()
                .doOnNext {
                    restStore.firebaseToken = pushToken
                }
        }

    /**
     * Passes the cities response through with only the output mapping applied.
     */
    fun getCities(): Observable<APICities> =
        setupService.getCities().mapOutputData()
}
