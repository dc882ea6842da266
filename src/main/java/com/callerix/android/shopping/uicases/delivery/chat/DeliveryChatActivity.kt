/*
 * Shows one delivery order's products and the assigned employee, fed by the order and loading
 * streams of a DeliveryChatViewModel presenter. Each order emitted goes to onData, which groups
 * products into PairedItemsData rows for the recycler and calls updateUI for the employee's name,
 * photo and phone number. A swipe asks the presenter to refresh. The loading stream drives the
 * spinner and, once loading ends, shows a stub when no rows are present.
 */
package com.callerix.android.shopping.uicases.delivery.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderChatLineBinding
import com.callerix.android.shopping.extensions.makeDial
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.uicases.delivery.orderinfo.PairedItemsData

class DeliveryChatActivity : BasePresenterActivity<DeliveryChatViewModel>() {

    private val uiToolbar by bindView<Toolbar>(R.id.uiToolbar)
    private val uiRefresher by bindView<SwipeRefreshLayout>(R.id.uiRefresher)
    private val uiRecycler by bindView<RecyclerView>(R.id.uiRecycler)
    private val uiStub by bindView<StubView>(R.id.uiStub)
    private val uiPersonName by bindView<TextView>(R.id.personName)
    private val uiCallBtn by bindView<ImageView>(R.id.callBtn)
    /**
     * Stays empty until an order with an employee arrives; the call button does nothing while it
     * is empty.
     */
    var phoneNumber = ""
    private val uiPersonImageView by bindView<VioletImageView>(R.id.personImageView)

    private val rxDataSource: RxDataSource<ViewDeliveryOrderChatLineBinding, PairedItemsData> by lazy {
        RxDataSource<ViewDeliveryOrderChatLineBinding, PairedItemsData>(R.layout.view_delivery_order_chat_line, emptyList())
    }

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?) = instanceDeliveryChatViewModel()

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {

        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener { onBackPressed() }

        bind(rxDataSource, uiRecycler) { it.item?.applyTo(it.viewDataBinding, this) }

        subscribe(presenter.order) {
            onData(it)
        }

        uiRecycler.layoutManager = LinearLayoutManager(this)

        uiCallBtn.setOnClickListener { if (phoneNumber != "") makeDial(phoneNumber) }

        uiRefresher.setColorSchemeResources(R.color.accent)
        uiRefresher.setOnRefreshListener {
            presenter.doRefresh()
        }

        subscribe(presenter.loading) { isLoading ->
            uiRefresher.isRefreshing = isLoading

            if (!isLoading) {
                // Checked only after loading finishes, so the stub reflects the rows that onData
                // set for the latest order.
                if (rxDataSource.dataSet.size == 0) {
                    uiStub.setPrimaryText(getString(R.string.err_msg_unknown))
                    uiStub.visibility = View.VISIBLE
                } else {
                    uiStub.visibility = View.GONE
                }
            }

        }
    }

    fun updateUI(order: APIOrder) {
        val employee = order.header?.employee
        employee?.let {
            uiPersonName.setTextOrHide(it.firstName + " " + it.lastName)
            // Built as "+" followed by the country code and the number with no separators, which
            // is the form handed to makeDial.
            phoneNumber = "+" + employee.countryCode + employee.phone
        }

        val employeePhoto = order.header?.employee?.img
        employeePhoto?.let { uiPersonImageView.requestAPIImage(it) }

        val personName = order.header?.employee?.firstName
        // Runs after the employee block, so the name shown is the first name alone, replacing the
        // first-and-last-name text set above.
        uiPersonName.setTextOrHide(personName)

    }

    fun onData(order: APIOrder) {

        if (null == order.products || order.products.isEmpty()) {
            rxDataSource.updateDataSet(emptyList())
            rxDataSource.updateAdapter()
            updateUI(order)
            // This text is only set here; whether the stub is visible is decided by the loading
            // subscriber.
            uiStub.setPrimaryText("Получение данных")
        } else {

            val simpleList = mutableListOf<PairedItemsData>()

            // Rows come from two kinds of product: one with state 0 heads a row and takes as its
            // partner the first product whose ref_id equals its item_id; one with another state
            // and no ref_id stands alone. A product with a non-zero state and a ref_id gets no row
            // of its own and shows only as a partner. For example, A (state 0, item_id 5), B
            // (state 1, ref_id 5) and C (state 1, ref_id null) give rows [A, B] and [C].
            order.products.map {
                if (it.state == 0) {
                    val pair = order.products.firstOrNull { p -> p.ref_id == it.item_id }
                    simpleList.add(PairedItemsData().apply {
                        this.pair = if (pair != null) arrayListOf(it, pair) else arrayListOf(it)
                    })
                } else if (it.ref_id == null) {
                    simpleList.add(PairedItemsData().apply {
                        this.pair = arrayListOf(it)
                    })
                }
            }

            rxDataSource.updateDataSet(simpleList)
            rxDataSource.updateAdapter()

            updateUI(order)

        }
    }

    override fun layoutId() = R.layout.activity_delivery_order_chat

    companion object {
        const val EXTRA_ITEM_JSON = "extra_json"
    }

}
