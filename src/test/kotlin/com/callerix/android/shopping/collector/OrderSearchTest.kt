/*
 * Adds a good to a new order through the order screen's search sheet, then checks the result both
 * in Host.backend's order lines and in the screen's texts. TextToastShadow is installed so that
 * any text toast the screen shows has a view under Robolectric.
 */
package com.callerix.android.shopping.collector

import android.widget.EditText
import com.callerix.android.shopping.Login
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [TextToastShadow::class])
class OrderSearchTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() { GlobalContext.stop() }

    /** A new order's "add goods" opens the search; a good found by name joins the order at the stand-in and on the screen. */
    @Test
    fun searchAddsGoodsToTheOrder() {
        Login.worker("9990000001")
        val info = Collector.clientOrderInfo(105)
        Collector.tap(info.window.decorView, "Добавить товары")
        // The tap only half-expands the sheet. The search field and its results live inside
        // R.id.bottom_sheet, which is why the later tap is scoped to that view.
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, info.mBottomSheetBehavior.state)

        val field = info.findViewById<EditText>(R.id.search_text)
        Login.type(field, "Кефир")
        // Results come back from the network after typing, so the wait must come before tapping a
        // result.
        Host.idle(2000)
        Collector.tap(info.findViewById(R.id.bottom_sheet), "Кефир 1%")
        Host.idle(2000)
        // The added line is found by its item id, 505, and a plan of 1 means exactly one unit was
        // added.
        assertEquals(1f, Host.backend.order(105).lines.first { it.item.id == 505 }.plan)
        val texts = Host.texts(info)
        assertTrue(texts.toString(), "Кефир 1%" in texts && "168.00 ₽" in texts)
    }
}
