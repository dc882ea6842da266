/*
 * Wraps RestStoreImpl to report auth changes to analytics. putAuthInfo sends the new and old info
 * before saving and then broadcasts USER_AUTHORIZED. clear reports the current token and writes a
 * flag to the TokenDebug prefs before the base class wipes the stored data.
 */
package com.callerix.android.shopping.network.rest

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import androidx.core.content.edit
import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.models.api.AuthInfo

internal class ProxyRestStoreImpl(
    context: Context,
    private val analyticsInteractor: AnalyticsInteractor
) : RestStoreImpl(context) {

    override fun putAuthInfo(info: AuthInfo) {
        // authInfo still holds the previous value here because super.putAuthInfo has not run yet.
        analyticsInteractor.checkLogoutWithoutUser(info, authInfo)
        super.putAuthInfo(info)
        context.sendBroadcast(Intent(RestStore.USER_AUTHORIZED))
    }

    override fun clear() {
        authInfo?.token?.let { analyticsInteractor.authClear(it) }

        context.getSharedPreferences("TokenDebug", MODE_PRIVATE).edit(commit = true) {
            putBoolean("clear_logout", true)
        }
        super.clear()
    }
}
