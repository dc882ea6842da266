/*
 * Runs the worker home screen, which shows a tile for collector orders and a tile for courier
 * orders based on the roles present in ProfileRepository. Both tiles start hidden. The view
 * model's loading stream drives the pull-to-refresh spinner, and each time loading turns false,
 * updateUI re-reads the profile to show or hide each tile. Errors from the view model go to
 * onHandleError. The profile menu item and the logout result code take the user back to the
 * unauthorized home screen.
 */
package com.callerix.android.shopping.uicases.worker

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.appStartActivityForResult
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.persistance.ProfileRepository
import com.callerix.android.shopping.persistance.SharedDataStore
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.uicases.courier.orders.TCourierOrdersActivity
import com.callerix.android.shopping.uicases.courierorders.CourierOrdersActivity
import com.callerix.android.shopping.uicases.delivery.orders.DeliveryOrdersActivity
import com.callerix.android.shopping.uicases.delivery.orders.putVioletActivityType
import com.callerix.android.shopping.uicases.home.notouthorized.HomeUnauthorizedActivity
import com.callerix.android.shopping.uicases.worker.profile.ProfileActivity
import org.koin.android.ext.android.getKoin
import com.callerix.android.shopping.ui.UIRequestCode

class MainActivity : BasePresenterActivity<MainViewModel>(), MessagebleView {
    /**
     * The presenter comes from the instanceMainViewModel extension, so its dependencies are
     * resolved from Koin rather than passed in.
     */
    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?) =
        instanceMainViewModel()

    override fun layoutId() = R.layout.activity_worker_main

    override fun menuRes() = R.menu.menu_profile
    private val uiToolbar by bindView<Toolbar>(R.id.toolbar)
    private val uiRefresher by bindView<SwipeRefreshLayout>(R.id.refresher)
    private val uiCollectorOrders by bindView<ConstraintLayout>(R.id.collector_orders)
    private val uiCourierOrders by bindView<ConstraintLayout>(R.id.courier_orders)

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        // Sets a flag on the SharedDataStore instance from Koin's root scope, recording that this
        // home screen has been created.
        getKoin().rootScope.get<SharedDataStore>().homeActivityCreated = true
        setSupportActionBar(uiToolbar)
        initActions()
        // Both tiles stay hidden until the first loading-finished emission runs updateUI, so
        // neither appears before the roles have been checked.
        uiCollectorOrders.gone()
        uiCourierOrders.gone()
        // updateUI runs on every false value, which is emitted both after a successful request and
        // after an error. The tiles are therefore recomputed whichever way the request ends.
        subscribe(presenter.loading) {
            uiRefresher.isRefreshing = it
            if (!it) updateUI()
        }
        uiRefresher.setColorSchemeResources(R.color.accent)
        subscribe(presenter.error) { presenter.onHandleError(it, this) }
        // Passing true disposes any running request and starts a new one, instead of being ignored
        // while a request is in progress.
        uiRefresher.setOnRefreshListener { presenter.doRequest(true) }
        uiToolbar.setOnClickListener {
            appStartActivity(CourierOrdersActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the HOME_ACTIVITY_RESUMED action as a broadcast each time this screen resumes.
        sendBroadcast(Intent(HOME_ACTIVITY_RESUMED))
    }

    override fun onOptionsItemSelected(item: MenuItem?) =
        if (item?.itemId == R.id.btn_profile) {
            // Profile is started for a result, so a logout there reaches onActivityResult below
            // and closes this screen.
            appStartActivityForResult(ProfileActivity::class.java, UIRequestCode.RC_LOGOUT)
            true
        } else super.onOptionsItemSelected(item)

    private fun initActions() {
        // Each tile opens its own orders screen and passes the same violet activity type extra,
        // "collector".
        uiCollectorOrders.setOnClickListener {
            appStartActivity(DeliveryOrdersActivity::class.java) {
                putExtras(Bundle().apply {
                    putVioletActivityType("collector")
                })
            }
        }
        uiCourierOrders.setOnClickListener {
            appStartActivity(TCourierOrdersActivity::class.java) {
                putExtras(Bundle().apply {
                    putVioletActivityType("collector")
                })
            }
        }
    }

    private fun updateUI() {
        // A tile is visible only when its role is non-null. For example, a profile with a courier
        // but a null collector shows just the courier tile.
        if (getKoin().rootScope.get<ProfileRepository>().collector != null) uiCollectorOrders.visible()
        else uiCollectorOrders.gone()

        if (getKoin().rootScope.get<ProfileRepository>().courier != null) uiCourierOrders.visible()
        else uiCourierOrders.gone()
    }

    /**
     * Only the result code is checked, so RC_LOGOUT returned by any started activity closes this
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of RC_LOGOUT sends the user back to the unauthorized home screen
        if (resultCode == UIRequestCode.RC_LOGOUT) {
            // finish() removes this screen from the back stack, so pressing Back on the
            // unauthorized home does not return here.
            finish()
            appStartActivity(HomeUnauthorizedActivity::class.java)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Action string of the broadcast sent from onResume.
         */
        const val HOME_ACTIVITY_RESUMED = "home_activity_resumed"
    }
}
