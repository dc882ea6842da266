/*
 * Checks the authorized REST path against Host.backend. The first test logs in through the account
 * service and stores the returned user id and device secret in RestStore. It then calls setup and
 * inspects the X-Auth-Token header the backend recorded. The second test calls setup with nothing
 * stored and expects a refusal.
 */
package com.callerix.android.shopping.network

import com.callerix.android.shopping.extensions.sha256
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.models.api.AuthInfo
import com.callerix.android.shopping.network.rest.RestStore
import com.callerix.android.shopping.network.services.AccountServiceBundle
import com.callerix.android.shopping.network.services.SetupServiceBundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

@RunWith(HostRunner::class)
class AuthorizedCallTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun anAuthorizedCallSendsTheTokenRestTokenUtilBuildsAndParsesTheAnswer() {
        val koin = GlobalContext.get().koin
        val account = koin.get<AccountServiceBundle>().service
        val phone = "9990000003"
        account.getCode(phone).blockingFirst()
        // getCode has just made the backend put the code in its smsCodes map, so it is read from
        // there.
        val auth = account.auth(phone, null, Host.backend.smsCodes.getValue(phone), "Robolectric").blockingFirst().body()!!
        koin.get<RestStore>().putAuthInfo(AuthInfo(auth.userId!!.toInt(), auth.deviceSecret))

        val setup = koin.get<SetupServiceBundle>().serviceAuth.get().blockingFirst()

        val request = Host.backend.lastRequest!!
        // The header splits as user, salt and hash. A limit of 3 keeps any further dashes inside
        // the hash part.
        val (user, salt, hash) = request.getHeader("X-Auth-Token")!!.split("-", limit = 3)
        assertEquals("44", user)
        // The hash is recomputed as the SHA-256 of the salt, the device id the request carried and
        // the device secret, joined by dashes.
        assertEquals("$salt-${request.getHeader("X-Device-Id")}-${auth.deviceSecret}".sha256(), hash)
        assertEquals(200, setup.code())
        assertEquals("Анна", setup.body()!!.account!!.user!!.firstName)
        assertNotNull(setup.body()!!.roles!!.collector)
        assertNotNull(setup.body()!!.roles!!.courier)
    }

    @Test
    fun aCallWithoutAuthIsRefusedWithTheLoggedOutStatus() {
        val setup = GlobalContext.get().koin.get<SetupServiceBundle>().serviceAuth.get().blockingFirst()

        // Without stored auth the stream still emits a response instead of an error. That response
        // has status 999 and no body.
        assertEquals(999, setup.code())
        assertNull(setup.body())
    }
}
