/*
 * Logs a seeded worker in by phone and SMS code from the app's start, then checks that RestStore
 * holds that worker's id and the secret Host.backend issued as its token.
 */
package com.callerix.android.shopping.login

import com.callerix.android.shopping.Login
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.network.rest.RestStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** A seeded worker logs in from the app's start by phone and SMS code; the token the stand-in issued works. */
    @Test
    fun seededWorkerLogsIn() {
        val main = Login.worker("9990000001")
        // RestStore is read from the same Koin graph the app used, so it holds the auth saved by
        // the login.
        val restStore = GlobalContext.get().koin.get<RestStore>()
        assertTrue(restStore.isAuthorized())
        // authInfo's userId is an Int, hence toInt on the backend's id.
        assertEquals(Host.backend.worker("9990000001").id.toInt(), restStore.authInfo?.userId)
        assertEquals(Host.backend.worker("9990000001").secret, restStore.authInfo?.token)
        println(Host.texts(main))
    }
}
