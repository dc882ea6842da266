/*
 * Screen that shows courier orders as tabbed pages. onInit gives the ViewPager a
 * CourierOrdersTabsAdapter backed by the activity's support fragment manager. It then links the
 * TabLayout to the pager so that the tabs and the swiping pages stay in step.
 */
package com.callerix.android.shopping.uicases.courierorders

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.uicases.courierorders.pages.CourierOrdersTabsAdapter

class CourierOrdersActivity : BasePresenterActivity<CourierOrdersViewModel>() {

    private val singOutBtn: ImageView by bindView(R.id.sign_out_btn)
    private val viewPager: ViewPager by bindView(R.id.view_pager)
    private val tabs: TabLayout by bindView(R.id.courier_order_tabs)
    private val insertPoint: ViewGroup by bindView(R.id.root)

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?) =
        instanceCourierOrdersViewModel()

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        // The adapter is set first because setupWithViewPager builds the tabs from the pager's
        // current adapter.
        viewPager.adapter = CourierOrdersTabsAdapter(supportFragmentManager)
        tabs.setupWithViewPager(viewPager)
    }

    override fun layoutId(): Int = R.layout.activity_courier_orders
}
