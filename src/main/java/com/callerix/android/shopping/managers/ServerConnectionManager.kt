/*
 * Declares the connection-lost flag and its two broadcast action names. Each call to instance
 * builds a new ServerConnectionManagerImpl.
 */
package com.callerix.android.shopping.managers

import android.content.Context

interface ServerConnectionManager {

    var isLost: Boolean

    companion object {

        const val SERVER_CONNECTION_LOST = "server_connection_lost"
        const val SERVER_CONNECTION_RESTORE = "server_connection_restore"

        fun instance(context: Context): ServerConnectionManager {
            return ServerConnectionManagerImpl(context)
        }
    }
}
