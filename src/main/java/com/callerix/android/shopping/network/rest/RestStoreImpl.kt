/*
 * Keeps the auth id, secret and Firebase token in the RestPrefs SharedPreferences, with copies in
 * memory. authInfo reads memory first and falls back to prefs, and that read refills the memory
 * copy. Any change to the cached auth info refreshes all widgets. isAuthorized updates a flag, and
 * flipping that flag updates the shortcuts.
 */
package com.callerix.android.shopping.network.rest

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import com.callerix.android.shopping.extensions.checkShortcuts
import com.callerix.android.shopping.extensions.updateWidgetsAll
import com.callerix.android.shopping.models.api.AuthInfo
import kotlin.properties.Delegates

open class RestStoreImpl(
    val context: Context
) : RestStore {

    companion object {
        private const val PREFS = "RestPrefs"
        private const val KEY_AUTH_ID = "key.auth._id"
        private const val KEY_AUTH_SECRET = "key.auth._secret"

        private const val KEY_FIREBASE_TOKEN = "key.fb.token"
    }

    /**
     * Acts only when the value really flips, and only on API 25 or newer.
     */
    private var authorized: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context.checkShortcuts(new)
        }
    }

    fun prefs(): SharedPreferences = context.getSharedPreferences(PREFS, MODE_PRIVATE)

    private var _authInfo: AuthInfo? by Delegates.observable(null) { _, o, n ->
        if (o != n) context.updateWidgetsAll()
    }

    /**
     * Besides returning the result, this may read prefs through authInfo and trigger the shortcut
     * update.
     */
    override fun isAuthorized(): Boolean = (authInfo != null).also { authorized = it }

    private fun readAuthInfo(): AuthInfo? {
        // An id of -1 marks "not stored", and both the id and the secret must exist to build
        // AuthInfo.
        val id = prefs().getInt(KEY_AUTH_ID, -1)
        val secret = prefs().getString(KEY_AUTH_SECRET, null)
        return if (id != -1 && secret != null) {
            AuthInfo(id, secret)
                .also { _authInfo = it }
        } else null
    }


    /**
     * commit = true writes the wipe at once. Setting firebaseToken afterwards clears the memory
     * copy and removes its key again.
     */
    override fun clear() {
        prefs().edit(commit = true) {
            clear()
        }
        _authInfo = null

        firebaseToken = ""
    }

    override val authInfo: AuthInfo?
        get() {
            return _authInfo ?: readAuthInfo()
        }

    override fun putAuthInfo(info: AuthInfo) {
        _authInfo = info

        prefs().edit {
            // A null userId is saved as -1, which readAuthInfo treats as absent, so such info
            // survives only in memory.
            putInt(KEY_AUTH_ID, info.userId?.toInt() ?: -1)
            putString(KEY_AUTH_SECRET, info.token)
        }
    }

    override var firebaseToken: String = ""
        get() {
            // A blank value re-reads prefs on every get, so an empty stored token is looked up
            // again each time.
            if (field.isBlank()) field = prefs().getString(KEY_FIREBASE_TOKEN, "") ?: ""
            return field
        }
        set(value) {
            field = value
            prefs().edit {
                // Blank tokens remove the key instead of storing an empty string.
                if (field.isNotBlank())
                    putString(KEY_FIREBASE_TOKEN, field)
                else
                    remove(KEY_FIREBASE_TOKEN)
            }
        }

}
