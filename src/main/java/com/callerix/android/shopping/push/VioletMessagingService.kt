/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new registration token is passed to
 * AccountInteractor.updateToken, and the returned work is started with asyncUI and subscribeEmpty.
 * Incoming messages go to onMessageReceivedImpl: directly on Lollipop and later, and on older
 * versions from a main-thread coroutine wrapped in sslFix.
 */
package com.callerix.android.shopping.push

import android.os.Build

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.callerix.android.shopping.extensions.sslFix
import com.callerix.android.shopping.interractors.AccountInteractor
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.interractors.base.subscribeEmpty
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.logError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent

class VioletMessagingService: FirebaseMessagingService(), KoinComponent {
    companion object {
        const val PUSH_RECEIVED = "push_received"
        const val NOTIFICATION_INFO = 14308993
        const val NOTIFICATION_INFO_REQUEST = 14308994
        const val NOTIFICATION_ORDERS_ACTIVE_CNT = 14308995
        const val NOTIFICATION_ORDERS_STATE_CHANGE = 14308996
    }

    /**
     * Koin's inject() is lazy, so the interactor is resolved on first use, which is the first
     * onNewToken call.
     */
    private val accountInteractor: AccountInteractor by inject()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        logDebug("PUSH_TEST::onNewToken token=$token")
        if (token != null)
            // The safe calls mean a null from updateToken skips scheduling. The result is only
            // subscribed to and not awaited, so onNewToken returns at once.
            accountInteractor.updateToken(token)?.asyncUI()?.subscribeEmpty()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logDebug("PUSH_TEST::onMessageReceived token=$remoteMessage")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onMessageReceivedImpl(remoteMessage)
        } else {
            // Pre-Lollipop: handle the message on the UI thread through sslFix
            try {
                // GlobalScope ties the coroutine to no lifecycle, so the handler can run after
                // onMessageReceived has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    sslFix(this@VioletMessagingService, {
                        this@VioletMessagingService.onMessageReceivedImpl(remoteMessage)
                    })
                }
            } catch (e: Throwable) {
                logError(null, e)
            }
        }
    }
}
