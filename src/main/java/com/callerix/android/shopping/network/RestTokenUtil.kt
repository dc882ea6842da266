/*
 * Builds a fresh authorization string for each request from the stored auth info, the app id and a
 * random salt, and passes the authorization check through to RestStore.
 */
package com.callerix.android.shopping.network

import android.content.Context
import com.callerix.android.shopping.extensions.getAppId
import com.callerix.android.shopping.extensions.nextString
import com.callerix.android.shopping.extensions.sha256
import com.callerix.android.shopping.network.rest.RestStore
import java.util.Random

class RestTokenUtil(
        private val context: Context,
        private val restStore: RestStore,
        private val random: Random
) {

    private fun getAuthTokenImpl(): String {
        val salt = random.nextString(8)
        val appId = context.getAppId()
        val authInfo = restStore.authInfo
        // If there is no auth info, the token and the user id both become empty, which gives
        // "-salt-digest".
        val token = authInfo?.token ?: ""
        val storeId = "${authInfo?.userId ?: ""}"
        // The result has the form userId-salt-digest: the salt is sent in clear, and the digest
        // covers salt, app id and token.
        val hashedToken = "$storeId-$salt-${"$salt-$appId-$token".sha256()}"
        return hashedToken
    }

    fun isAuthorized() = restStore.isAuthorized()

    /**
     * This is recomputed on every read, so two reads give different salts and different strings.
     */
    val authToken: String
        get() = getAuthTokenImpl()

}
