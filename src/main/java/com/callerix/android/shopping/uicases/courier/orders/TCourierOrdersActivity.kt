/*
 * Shows a courier's delivery orders in a paginated, pull-to-refresh list and lets the courier open
 * or close a work shift. The activity subscribes to presenter streams: opened swaps the open and
 * close buttons and reloads page 1, loading drives the refresh spinner and the empty-list stub,
 * firstPage replaces the list and nextPage appends to it. A shift is opened through a QR scan
 * whose result comes back in onActivityResult, and its store id is passed to openWorkShift. A
 * shift is closed only after a confirmation dialog calls closeWorkShift. The shift state lives in
 * the open button's tag, which both click handlers and updateOpenSessionButton read.
 */
package com.callerix.android.shopping.uicases.courier.orders

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.appStartActivityForResult
import com.callerix.android.shopping.extensions.dp
import com.callerix.android.shopping.extensions.setSymmmetric
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.models.BeyondVioletQR
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.models.v2.delivery.toAPIOrder
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.initPagination
import com.callerix.android.shopping.ui.toast
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.VioletAlert
import com.callerix.android.shopping.ui.adapters.SpaceDecorator
import com.callerix.android.shopping.ui.adapters.v2.AppSimpleAdapter
import com.callerix.android.shopping.ui.adapters.v2.RecyclerDecorator
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.delivery.DeliveryOrderCardViewDecorator
import com.callerix.android.shopping.uicases.courier.orderinfo.TCourierOrderInfoActivity
import com.callerix.android.shopping.uicases.scanner.BVQRScannerActivity
import org.koin.android.ext.android.get
import com.callerix.android.shopping.ui.UIRequestCode

/**
 * Acts as the click listener for every order card, so the card decorator built in adapter calls
 * back into onOrderClicked.
 */
class TCourierOrdersActivity : BasePresenterActivity<TCourierOrdersViewModel>(), DeliveryOrderCardViewDecorator.OnOrderClickListener, MessagebleView {


    private val uiToolbar by bindView<Toolbar>(R.id.uiToolbar)
    private val uiRefresher by bindView<SwipeRefreshLayout>(R.id.uiRefresher)
    private val uiRecycler by bindView<RecyclerView>(R.id.uiRecycler)
    private val uiStub by bindView<StubView>(R.id.uiStub)

    // Tag: 333 - initial state, 0 - work shift opened, 1 - work shift closed
    internal val uiBtnOpenSession by bindView<AppCompatTextView>(R.id.uiBtnOpenSession)
    private val uiBtnCloseSession by bindView<ImageView>(R.id.exitBtn)

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?) = instanceTCourierOrdersViewModel()

    /**
     * Built lazily on first access, which is in onInit, so the spacing Rect is made only once per
     * activity.
     */
    private val adapter by lazy {
        val spaces = Rect().apply {
            setSymmmetric(0, 16.dp)
            // Top and bottom are assigned after setSymmmetric, so these values win over any
            // vertical spacing it set.
            top = 3.dp
            bottom = 5.dp
        }
        AppSimpleAdapter<Any>(DeliveryOrderCardViewDecorator(this, spaces), SpaceDecorator())
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {

        setSupportActionBar(uiToolbar)

        uiRecycler.adapter = adapter
        uiRecycler.layoutManager = LinearLayoutManager(this)
        initPagination(uiRecycler)
        // A pull-to-refresh always reloads from page 1; the reply arrives through firstPage and
        // replaces the list.
        uiRefresher.setOnRefreshListener { presenter.getOrders(1, true) }

        // Set before subscribing to opened, so the first opened=true emission can be told apart
        // from a later change and skips the "shift opened" dialog.
        uiBtnOpenSession.tag = 333

        subscribe(presenter.opened) { opened -> updateOpenSessionButton(opened) }
        uiBtnOpenSession.gone()
        uiBtnOpenSession.setOnClickListener {
            // Launches the scanner in the initial (333) or closed (1) state; with an open shift
            // (0) the tap does nothing.
            if (uiBtnOpenSession.tag != 0) {
                // Request code RC_BVQR must match the check in onActivityResult, or the scan result
                // is passed to the superclass unhandled.
                appStartActivityForResult(BVQRScannerActivity::class.java, UIRequestCode.RC_BVQR)
            }
        }

        uiBtnCloseSession.setOnClickListener {
            // The confirmation dialog only appears while a shift is open; in any other tag state
            // the tap is ignored.
            if (uiBtnOpenSession.tag == 0) {
                AlertDialog.Builder(this).setMessage(R.string.delivery_btn_close_work_shift)
                        .setNegativeButton(R.string.common_cancel) { di: DialogInterface, _: Int -> di.dismiss() }
                        .setPositiveButton(R.string.delivery_btn_close_work_shift) { di: DialogInterface, _: Int ->
                            presenter.closeWorkShift()
                            di.dismiss()
                        }
                        .show()
            }
        }

        // The stub is re-evaluated only when loading ends, so it reflects the item count after the
        // page has been applied.
        subscribe(presenter.loading) { loading ->
            uiRefresher.isRefreshing = loading
            if (!loading)
                updateUI()
        }


        uiRefresher.setColorSchemeResources(R.color.accent)

        subscribe(presenter.error) { e -> presenter.onHandleError(e, this) }

        // firstPage replaces the adapter contents and nextPage appends to them.
        subscribe(presenter.firstPage) { page -> adapter.setData(page) }

        subscribe(presenter.nextPage) { page -> adapter.addData(page) }

    }


    override fun layoutId() = R.layout.activity_tcourier_orders

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.btn_scanner) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun updateOpenSessionButton(opened: Boolean) {
        // Both branches reload page 1, so the list is refetched on every shift state change,
        // including the first emission.
        if (opened) {
            presenter.getOrders(1, true)
            uiBtnOpenSession.text = "Закрыть смену"
            // Example: on start the tag is 333, so opened=true sets the tag to 0 without a dialog.
            // After a close (tag 1) and a new scan, opened=true finds tag 1 and shows the dialog.
            if (uiBtnOpenSession.tag != 333) {
                AlertDialog.Builder(this).setMessage(R.string.delivery_msg_work_shift_opened)
                        .setPositiveButton(R.string.common_definitely) { di: DialogInterface, _: Int -> di.dismiss() }
                        .show()
            }
            uiBtnOpenSession.tag = 0
            uiBtnOpenSession.gone()
            uiBtnCloseSession.visible()
        } else {
            presenter.getOrders(1, true)
            uiBtnOpenSession.text = "Открыть смену"
            uiBtnOpenSession.tag = 1
            uiBtnOpenSession.visible()
            uiBtnCloseSession.gone()
        }
    }

    private fun updateUI() {
        // An empty list shows the stub with the "no data" text; any item hides it.
        if (adapter.itemCount != 0) {
            uiStub.visibility = View.GONE
        } else {
            uiStub.setPrimaryText(getString(R.string.err_data_none))
            uiStub.visibility = View.VISIBLE
        }
    }

    override fun onOrderClicked(item: APIDeliveryOrderShort) {
        // The short order is converted with toAPIOrder and passed as JSON under "extra_json", the
        // key the details screen reads.
        appStartActivity(TCourierOrderInfoActivity::class.java) { putExtra("extra_json", Gson().toJson(item.toAPIOrder())) }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for RC_BVQR that is not RESULT_OK is passed to the superclass, the same as any
        // other request code.
        if (requestCode == UIRequestCode.RC_BVQR && resultCode == Activity.RESULT_OK) {
            try {
                // Only the "shift_open" type is acted on; a missing type or any other type shows
                // the "no QR" toast.
                when (data?.extras?.getString("bvqr_extra_type")) {
                    "shift_open" -> {
                        // If the JSON extra is absent, qr is null and nothing happens. Malformed
                        // JSON throws JsonSyntaxException, which the catch below turns into the
                        // same toast.
                        val qr = data?.extras?.getString("bvqr_extra_json")?.let { get<Gson>().fromJson(it, BeyondVioletQR::class.java) }
                        // A QR without store_id opens no shift and shows no message.
                        qr?.store_id?.let { presenter.openWorkShift(it) }
                    }
                    else -> toast(R.string.msg_bv_qr_none)
                }
            } catch (e: JsonSyntaxException) {
                toast(R.string.msg_bv_qr_none)
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
