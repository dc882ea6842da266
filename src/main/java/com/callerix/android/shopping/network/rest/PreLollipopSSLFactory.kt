/*
 * On API 21 and lower, installs a TLS 1.2 SSLContext wrapped in Tls12SocketFactory. It also sets
 * connection specs that try TLS 1.2 first, then compatible TLS, then cleartext. On newer versions
 * the builder passes through untouched. Any exception is logged and the builder is still returned.
 */
package com.callerix.android.shopping.network.rest

import android.os.Build
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.logError
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

fun OkHttpClient.Builder.enableTls12OnPreLollipop(): OkHttpClient.Builder = this.apply {
    if (Build.VERSION.SDK_INT <= 21) {
        logDebug("enableTls12OnPreLollipop")
        try {
            val sslContext = SSLContext.getInstance("TLSv1.2")
            // Null key managers, trust managers and random source make JSSE use its defaults.
            sslContext.init(null, null, null)
            val sslSocketFactory = sslContext.socketFactory

            sslSocketFactory(Tls12SocketFactory(sslSocketFactory))

            connectionSpecs(
                mutableListOf(
                    ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                        .build(),
                    ConnectionSpec.COMPATIBLE_TLS,
                    ConnectionSpec.CLEARTEXT
                )
            )
        } catch (exc: Exception) {
            logError("Error while setting TLS 1.2", exc)
        }
    }
}
