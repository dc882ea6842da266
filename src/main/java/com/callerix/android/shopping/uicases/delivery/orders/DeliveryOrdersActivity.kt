/*
 * Shows a paginated list of delivery orders and lets a collector open or close a work shift and
 * close orders by scanning QR codes. The presenter's streams (opened, loading, error, firstPage,
 * nextPage, orderIdClosed) are subscribed in onInit and drive the list, the refresher, the empty
 * stub and the shift buttons. Scanner results come back through onActivityResult, are parsed with
 * Gson into BeyondVioletQR and passed to the presenter. The tag of uiBtnOpenSession holds the
 * shift state that both click handlers read: 333 before any state arrives, 0 while a shift is
 * open, 1 while it is closed.
 */
package com.callerix.android.shopping.uicases.delivery.orders

import android.app.Activity
import android.app.AlertDialog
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
import com.callerix.android.shopping.ui.initPagination
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.toast
import com.callerix.android.shopping.ui.VioletAlert
import com.callerix.android.shopping.ui.adapters.SpaceDecorator
import com.callerix.android.shopping.ui.adapters.v2.AppSimpleAdapter
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.delivery.DeliveryOrderCardViewDecorator
import com.callerix.android.shopping.uicases.delivery.orderinfo.DeliveryOrderInfoActivity
import com.callerix.android.shopping.uicases.scanner.BVQRScannerActivity

import org.koin.android.ext.android.getKoin
import com.callerix.android.shopping.ui.UIRequestCode

class DeliveryOrdersActivity : BasePresenterActivity<DeliveryOrdersViewModel>(),
    DeliveryOrderCardViewDecorator.OnOrderClickListener, MessagebleView {
    //ui
    private val uiToolbar: Toolbar by bindView(R.id.uiToolbar)
    private val uiRefresher: SwipeRefreshLayout by bindView(R.id.uiRefresher)
    private val uiRecycler: RecyclerView by bindView(R.id.uiRecycler)
    private val uiStub: StubView by bindView(R.id.uiStub)
    private val uiBtnOpenSession: AppCompatTextView by bindView(R.id.uiBtnOpenSession)
    private val uiBtnCloseSession: ImageView by bindView(R.id.exitBtn)
    //view
    override fun createPresenter(
        arguments: Bundle?,
        savedInstanceState: Bundle?
    ): DeliveryOrdersViewModel = instanceDeliveryOrdersViewModel()

    /**
     * Only the "collector" role gets the scanner menu, whose item is handled in
     * onOptionsItemSelected to close an order by QR.
     */
    override fun menuRes(): Int = if (presenter.role == "collector") {
        R.menu.menu_scanner
    } else {
        0
    }

    /**
     * Built lazily on first use in onInit; cards get 16dp side, 3dp top and 5dp bottom insets, and
     * this activity receives their clicks through onOrderClicked.
     */
    private val adapter by lazy {
        AppSimpleAdapter<Any>(
            DeliveryOrderCardViewDecorator(this@DeliveryOrdersActivity, Rect().apply {
                this.setSymmmetric(horizontal = 16.dp)
                top = 3.dp
                bottom = 5.dp
            }),
            SpaceDecorator()
        )
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        setSupportActionBar(uiToolbar)
        uiRecycler.adapter = adapter
        uiRecycler.layoutManager = LinearLayoutManager(this)
        initPagination(uiRecycler)
        //обновление
        uiRefresher.setOnRefreshListener {
            presenter.getOrders(isReset = true)
        }
        //clicks
        uiBtnOpenSession.tag = 333
        subscribe(presenter.opened) {
            updateOpenSessionButton(it)
        }
        // Stays hidden until the opened stream tells whether a shift is open.
        uiBtnOpenSession.gone()
        uiBtnOpenSession.setOnClickListener {
            // Any tag other than 0 (333 or 1) means no shift is open, so scanning a shift-open QR
            // is allowed.
            if (uiBtnOpenSession.tag != 0) {
                this.appStartActivityForResult(BVQRScannerActivity::class.java, UIRequestCode.RC_BVQR)
            }
        }
        uiBtnCloseSession.setOnClickListener {
            // Closing is only offered while the tag shows an open shift.
            if (uiBtnOpenSession.tag == 0) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.delivery_btn_close_work_shift)
                    .setNegativeButton(R.string.common_cancel) { di, i ->
                        di.dismiss()
                    }.setPositiveButton(R.string.delivery_btn_close_work_shift) { di, i ->
                        presenter.closeWorkShift()
                        di.dismiss()
                    }.show()
            }
        }
        // Only the order id is known here, so every other field is null, and the order info screen
        // is opened as if the user had tapped the card.
        subscribe(presenter.orderIdClosed) {
            val order = APIDeliveryOrderShort(
                it, null, null, null, null, null, null, null, null, null
            )
            onOrderClicked(order)
        }
        //bind
        subscribe(presenter.loading) {
            uiRefresher.isRefreshing = it
            // The stub is updated only after loading ends, so an empty list does not flash the
            // stub while a request is still running.
            if (!it) {
                updateUI()
            }
        }
        uiRefresher.setColorSchemeResources(R.color.accent)
        //error
        subscribe(presenter.error) {
            presenter.onHandleError(it, this)
        }
        // The first page replaces the adapter's data, while later pages are appended below.
        subscribe(presenter.firstPage) {
            adapter.setData(it)
        }
        subscribe(presenter.nextPage) {
            adapter.addData(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.btn_scanner -> {
                this.appStartActivityForResult(BVQRScannerActivity::class.java, UIRequestCode.RC_BVQR_ORDER_CLOSE)
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_delivery_orders
    /**
     * A null role hides the open button; a role other than null or "collector" leaves both buttons
     * untouched. Both collector branches reload the list from the first page.
     */
    private fun updateOpenSessionButton(opened: Boolean) {
        when (presenter.role) {
            null -> uiBtnOpenSession.gone()
            "collector" -> {
                if (opened) {
                    presenter.getOrders(isReset = true)
                    uiBtnOpenSession.text = "Закрыть смену"
                    // The dialog appears only when the state changes to open after the screen has
                    // loaded, not when the initial state already says open.
                    if (uiBtnOpenSession.tag != 333) {
                        AlertDialog.Builder(this)
                            .setMessage(R.string.delivery_msg_work_shift_opened).setPositiveButton(
                                R.string.common_definitely
                            ) { di, i ->
                                di.dismiss()
                            }.show()
                    }
                    // Tag 0 is what the close button's handler checks before it offers to end the
                    // shift.
                    uiBtnOpenSession.tag = 0
                    uiBtnOpenSession.gone()
                    uiBtnCloseSession.visible()
                } else {
                    presenter.getOrders(isReset = true)
                    uiBtnOpenSession.text = "Открыть смену"
                    // Tag 1 lets the open button start the scanner again.
                    uiBtnOpenSession.tag = 1
                    uiBtnOpenSession.visible()
                    uiBtnCloseSession.gone()

                }
            }
        }
    }

    override fun onShowUnknownError(lazy: LazyString) {
        super.onShowUnknownError(lazy)
    }

    override fun onShowAlert(alert: VioletAlert) {
        super.onShowAlert(alert)
    }

    override fun onShowLostConncetionMsg(alert: VioletAlert) {
        super.onShowLostConncetionMsg(alert)
    }

    /**
     * Run after each load; with zero items the stub shows the "no data" text, otherwise it is
     * hidden.
     */
    private fun updateUI() {
        if (adapter.itemCount == 0) {
            uiStub.setPrimaryText(getString(R.string.err_data_none))
            uiStub.visibility = View.VISIBLE
        } else {
            uiStub.visibility = View.GONE
        }
    }

    override fun onOrderClicked(item: APIDeliveryOrderShort) {
        // The short order is converted to the full order model and sent as JSON under
        // "extra_json"; the role goes in through putVioletActivityType so the info screen can read
        // it with getVioletActivityType.
        this.appStartActivityForResult(DeliveryOrderInfoActivity::class.java, UIRequestCode.RC_CLOSE_CHAIN) {
            putExtra("extra_json", Gson().toJson(item.toAPIOrder()))
            val bundle = Bundle()
            bundle.putVioletActivityType(presenter.role)
            presenter.role
            putExtras(bundle)
        }
    }

    /**
     * Both scanner request codes need RESULT_OK and a matching type: a "shift_open" QR for
     * RC_BVQR, an "order_close" QR for RC_BVQR_ORDER_CLOSE. For example, an "order_close" code
     * scanned from the open-shift button shows the "no QR" toast. Malformed JSON also shows that
     * toast, while a valid QR without store_id or order_id is ignored with no message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //open shift
        if (requestCode == UIRequestCode.RC_BVQR && resultCode == Activity.RESULT_OK) {
            try {
                val type = data?.extras?.getString("bvqr_extra_type")
                val json = data?.extras?.getString("bvqr_extra_json")
                if (type == "shift_open") {
                    val qr: BeyondVioletQR? = json?.let {
                        // Gson comes from Koin here, while onOrderClicked builds a new Gson
                        // instance.
                        getKoin().get<Gson>().fromJson<BeyondVioletQR>(it, BeyondVioletQR::class.java)
                    }
                    qr?.store_id?.let {
                        presenter.openWorkShift(it)
                    }
                } else {
                    this@DeliveryOrdersActivity.toast(R.string.msg_bv_qr_none)
                }
            } catch (e: JsonSyntaxException) {
                this@DeliveryOrdersActivity.toast(R.string.msg_bv_qr_none)
            }
            //close order
        } else if (requestCode == UIRequestCode.RC_BVQR_ORDER_CLOSE && resultCode == Activity.RESULT_OK) {
            try {
                val type = data?.extras?.getString("bvqr_extra_type")
                val json = data?.extras?.getString("bvqr_extra_json")
                if (type == "order_close") {
                    val qr: BeyondVioletQR? = json?.let {
                        getKoin().get<Gson>().fromJson<BeyondVioletQR>(it, BeyondVioletQR::class.java)
                    }
                    qr?.order_id?.let {
                        presenter.doCloseOrder(it)
                    }
                } else {
                    this@DeliveryOrdersActivity.toast(R.string.msg_bv_qr_none)
                }
            } catch (e: JsonSyntaxException) {
                this@DeliveryOrdersActivity.toast(R.string.msg_bv_qr_none)
            }
            //default
        } else {
            // Other request codes, including RC_CLOSE_CHAIN from the order info screen, go to the base
            // class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/**
 * One key shared by the put and get extensions, so the writing and reading screens agree on where
 * the role is stored.
 */
private const val KEY_VIOLET_ACTIVITY_TYPE = "key.violet.activity.type"

/**
 * Returns null when the bundle has no role stored, or when a null role was put.
 */
fun Bundle.getVioletActivityType(): String? = getString(KEY_VIOLET_ACTIVITY_TYPE)

/**
 * Returns the same bundle, so calls can be chained.
 */
fun Bundle.putVioletActivityType(type: String?) = apply { putString(KEY_VIOLET_ACTIVITY_TYPE, type) }
