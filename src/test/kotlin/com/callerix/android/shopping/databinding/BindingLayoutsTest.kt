/*
 * Inflates six data-binding layouts with the app theme and checks that each yields its generated
 * BindingImpl class, compared in list order. A layout whose binding class does not come out as its
 * Impl makes the list comparison fail at that position.
 */
package com.callerix.android.shopping.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.callerix.android.shopping.R
import com.callerix.android.shopping.host.Host
import com.callerix.android.shopping.host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class BindingLayoutsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Host.backend }
    }

    @After
    fun tearDown() = GlobalContext.stop()

    @Test
    fun eachDataBindingLayoutInflatesIntoItsBindingImpl() {
        // Wrapping the application in AppTheme lets theme attributes used by the layouts resolve
        // during inflation.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val inflated = listOf(R.layout.courier_order_cell, R.layout.delivery_order_info_item_view, R.layout.view_delivery_order_chat_line,
            R.layout.view_delivery_order_table_section, R.layout.view_reference_items, R.layout.view_suggestions_for_collector)
            .map { DataBindingUtil.inflate<ViewDataBinding>(inflater, it, null, false).javaClass.simpleName }

        // Comparing whole lists, rather than asserting per layout, prints every class name at once
        // when one differs.
        assertEquals(listOf("CourierOrderCellBindingImpl", "DeliveryOrderInfoItemViewBindingImpl", "ViewDeliveryOrderChatLineBindingImpl",
            "ViewDeliveryOrderTableSectionBindingImpl", "ViewReferenceItemsBindingImpl", "ViewSuggestionsForCollectorBindingImpl"), inflated)
    }
}
