package com.callerix.android.shopping.profile

import com.callerix.android.shopping.Login
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** A worker with both roles sees both tiles; they come from the roles the stand-in's setup gives. */
    @Test
    fun twoRolesShowBothTiles() {
        val texts = Host.texts(Login.worker("9990000003"))
        assertTrue(texts.toString(), "Заказы на сборку" in texts && "Заказы на доставку" in texts)
    }

    /** A courier sees only the courier tile. */
    @Test
    fun oneRoleShowsItsTileOnly() {
        val texts = Host.texts(Login.worker("9990000002"))
        assertTrue(texts.toString(), "Заказы на сборку" !in texts && "Заказы на доставку" in texts)
    }
}
