/*
 * A Robolectric test run by HostRunner that launches the app fresh and checks what a user who is
 * not logged in sees first: the application class, HomeUnauthorizedActivity, and a visible phone
 * field in its LoginFragment.
 */
package com.callerix.android.shopping

import android.widget.EditText
import com.callerix.android.shopping.app.VioletApplication
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.uicases.home.notouthorized.HomeUnauthorizedActivity
import com.callerix.android.shopping.uicases.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class StartTest {
    companion object {
        /**
         * Reads Host.backend once before the tests run; the value is discarded, so only the access
         * matters.
         */
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    /**
     * Stopping Koin after each test lets the next launch start its own global context.
     */
    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun launcherLeadsNewUserToLogin() {
        val screen = Host.launch()

        assertTrue(RuntimeEnvironment.getApplication() is VioletApplication)
        assertTrue(screen is HomeUnauthorizedActivity)
        val login = (screen as HomeUnauthorizedActivity).supportFragmentManager.fragments.single { it is LoginFragment }
        assertTrue(login.requireView().findViewById<EditText>(R.id.fld_phone).isShown)
    }
}
