/*
 * Reports events and diagnostics to Firebase Analytics and Crashlytics, tagged with the current
 * user from ProfileRepository. logEventLoyalty adds the user's loyalty fields to a map and passes
 * it to logEvent. logEvent sends the map as a Bundle to Analytics and as a text line to
 * Crashlytics, inside a Completable that is subscribed through async(). checkLogoutWithoutUser
 * records token prefixes and user ids, and checks flags in the "TokenDebug" preferences before
 * clearing them.
 */
package com.callerix.android.shopping.interractors

import android.content.Context
import android.os.Bundle
import androidx.core.content.edit
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.callerix.android.shopping.extensions.putMap
import com.callerix.android.shopping.interractors.base.async
import com.callerix.android.shopping.interractors.base.subscribeEmpty
import com.callerix.android.shopping.models.api.AuthInfo
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.utils.TimeSyncUtil
import io.reactivex.Completable

class AnalyticsInteractor(private val context: Context,
                          private val profileStore: ProfileRepository,
                          private val timeSyncUtil: TimeSyncUtil) {

    companion object {
        const val EVENT_BIND_CARD_ERROR = "loyalty_bind_card_error"
    }

    /**
     * The Analytics user id is set only here, at construction, from the user current at that
     * moment.
     */
    init {
        val uid = profileStore.currentUser.idUser

        FirebaseAnalytics.getInstance(context).setUserId(uid.toString())
    }

    /**
     * The base keys are set before block runs, so block can overwrite them or add to them.
     */
    fun logEventLoyalty(event: String, block: MutableMap<String, Any?>.() -> Unit) {
        val map = mutableMapOf<String, Any?>()
        val user = profileStore.currentUser
        map["user_id"] = user.idUser
        map["loyalty_authorized"] = user.isAuthorizedInLoyalty
        map["loyalty_registered"] = user.isRegisteredCompletedInLoyalty
        map["loyalty_phone"] = user.phoneLoyalty

        map.block()

        logEvent(event, map)
    }

    fun logEvent(
        event: String,
        map: Map<String, Any?>? = null
    ) {

        // The body runs inside doOnComplete, so it runs only once subscribeEmpty subscribes.
        Completable.complete()
            .doOnComplete {
                val bundle = Bundle()
                    .apply {
                        map?.let {
                            putMap(it)
                        }
                    }

                FirebaseAnalytics.getInstance(context).logEvent(event, bundle)

                // With a non-empty map the Crashlytics line is "event :::: key = value, ...". For
                // example, event "x" with map {a=1} gives "x :::: a = 1". A null or empty map logs
                // just the event name.
                FirebaseCrashlytics.getInstance().apply {
                    when {
                        map != null && map.isNotEmpty() ->
                            "$event :::: ${map.map { "${it.key} = ${it.value}" }.joinToString()}"

                        else -> null
                    }?.let(this::log)
                        ?: log(event)
                }
            }
            .async()
            .subscribeEmpty()

    }

    fun logException(ex: Exception) {
        val user = profileStore.currentUser

        // The custom keys are set before recordException so that this report carries them.
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("user_id", user.idUser)
            setCustomKey("time", timeSyncUtil.get())
            recordException(ex)
        }
    }

    fun checkLogoutWithoutUser(info: AuthInfo, infoOld: AuthInfo?) {
        FirebaseCrashlytics.getInstance().apply {
            // Only the first four characters of each token are stored. A missing token becomes
            // "null" and a missing user id becomes -1.
            setCustomKey("token_new", info.token?.take(4) ?: "null")
            setCustomKey("token_old", infoOld?.token?.take(4) ?: "null")

            setCustomKey("token_uid_new", info.userId ?: -1)
            setCustomKey("token_uid_old", infoOld?.userId ?: -1)
        }

        context.run {
            val sp = getSharedPreferences("TokenDebug", Context.MODE_PRIVATE)

            // Reports only when "clear_logout" exists and is false. A missing key skips the
            // report. The 403 flag is checked before the 401 flag, so if both are set the value is
            // 3.
            if (sp?.contains("clear_logout") == true
                && sp.getBoolean("clear_logout", false) == false) {

                FirebaseCrashlytics.getInstance().apply {
                    when {
                        sp.getBoolean("clear_403", false) -> setCustomKey("token_error", 3)

                        sp.getBoolean("clear_401", false) -> setCustomKey("token_error", 1)

                        else -> setCustomKey("token_error", 88)
                    }

                    setCustomKey("token_login_time", timeSyncUtil.get())
                    recordException(Exception("logoutWithoutUser"))
                }
            }

            // All three flags are reset on every call, whether or not a report was sent.
            sp.edit {
                putBoolean("clear_logout", false)
                putBoolean("clear_403", false)
                putBoolean("clear_401", false)
            }
        }
    }

    fun authClear(token: String) {
        // Only the first four characters of the token are recorded.
        FirebaseCrashlytics.getInstance().setCustomKey("token_deleted", token.take(4))
    }
}
