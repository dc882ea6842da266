/*
 * Defines how auth credentials and the Firebase token are stored. instanceRestStore builds the
 * proxy implementation, with Koin resolving the Context and AnalyticsInteractor.
 */
package com.callerix.android.shopping.network.rest

import com.callerix.android.shopping.models.api.AuthInfo
import org.koin.core.scope.Scope

interface RestStore {
    val authInfo: AuthInfo?
    var firebaseToken: String

    fun putAuthInfo(info: AuthInfo)
    fun isAuthorized(): Boolean
    fun clear()

    companion object {
        // Intent action broadcast after new auth info is saved.
        const val USER_AUTHORIZED = "violet_user_authorized"
    }
}

fun Scope.instanceRestStore(): RestStore = ProxyRestStoreImpl(get(), get())
