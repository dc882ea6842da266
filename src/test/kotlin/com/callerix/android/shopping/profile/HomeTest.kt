package com.callerix.android.shopping.profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.callerix.android.shopping.uicases.courierorders.CourierOrdersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** The toolbar opens the courier's order tabs; each page keeps its own list when the screen is re-created. */
    @Test
    fun toolbarOpensCourierOrderTabs() {
        Login.worker("9990000002").findViewById<View>(R.id.toolbar).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val tabs = Robolectric.buildActivity(CourierOrdersActivity::class.java, intent).setup()
        fun rows() = tabs.get().supportFragmentManager.fragments.map { it.requireView().findViewById<RecyclerView>(R.id.ui_recycler).adapter!!.itemCount }
        Host.idle()
        assertEquals(listOf(2, 4), rows())
        tabs.recreate()
        Host.idle()
        assertEquals(listOf(2, 4), rows())
    }
}
