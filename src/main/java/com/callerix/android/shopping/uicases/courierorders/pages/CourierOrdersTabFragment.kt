/*
 * One tab page of courier orders. It binds order rows to the recycler through an RxDataSource,
 * fills them according to its page number, and opens the order details screen when a row is
 * tapped. The pager adapter sets pageNumber before the fragment is attached. onInit then binds the
 * data source, sets the layout manager and pull-to-refresh, and loads that page's orders, while
 * refresh goes to the view model made by createPresenter.
 */
package com.callerix.android.shopping.uicases.courierorders.pages

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.CourierOrderCellBinding
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.models.v2.delivery.toAPIOrder
import com.callerix.android.shopping.ui.BasePresenterFragment
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.uicases.courier.orderinfo.TCourierOrderInfoActivity
import com.callerix.android.shopping.uicases.courierorders.cells.applyTo

/**
 *Фрагмент таб страницы с заказами курьера
 */
class CourierOrdersTabFragment : BasePresenterFragment<CourierOrdersTabViewModel>() {
    /**
     * Set by the pager adapter before attach. Kept in the arguments, so a fragment re-created from
     * saved state shows the same page.
     */
    var pageNumber:Int
        get() = arguments?.getInt("page_number") ?: 0
        set(value) { arguments = (arguments ?: Bundle()).apply { putInt("page_number", value) } }
    private val uiRefresher by bindView<SwipeRefreshLayout>(R.id.ui_refresher)
    private val uiRecycler by bindView<RecyclerView>(R.id.ui_recycler)
    private val uiStubView by bindView<StubView>(R.id.ui_stub)
    /**
     * Created on first access, which is the bind call in onInit. It starts empty and inflates
     * courier_order_cell for each row, so no rows show until setDataToPage supplies data.
     */
    private val rxDataSource: RxDataSource<CourierOrderCellBinding, APIDeliveryOrderShort> by lazy {
        RxDataSource<CourierOrderCellBinding, APIDeliveryOrderShort>(R.layout.courier_order_cell, emptyList())
    }

    override fun createPresenter(): CourierOrdersTabViewModel = instanceCourierOrdersTabViewModel()

    override fun layoutId(): Int = R.layout.fragment_courier_orders_tab

    override fun onInit(
        arguments: Bundle?,
        savedInstanceState: Bundle?,
    ) {
        val context = context!!

        // Runs for each bound row. applyTo fills the views and wires the clicks, then the row's
        // cellTap is set to open the order details. Inside that lambda, it is the tapped order,
        // which is converted with toAPIOrder and passed as JSON under extra_json.
        bind(rxDataSource, uiRecycler) {
            it.item?.applyTo(it.viewDataBinding, context)
            it.viewDataBinding?.root?.cellTap =  {
                appStartActivity(TCourierOrderInfoActivity::class.java){
                    putExtra("extra_json",Gson().toJson(it.toAPIOrder()))

                }
            }
        }

        // A RecyclerView lays out no rows until it has a layout manager.
        uiRecycler.layoutManager = LinearLayoutManager(context)

        // A swipe only calls the view model's doRefresh.
        uiRefresher.setOnRefreshListener {
            presenter.doRefresh()
        }

// Runs last, after bind, so the data source is already attached to the recycler when it receives
// items.
setDataToPage(pageNumber)
    }

    /**
     * Every call starts from the same two orders, ids 1 and 2. Page 1 then appends ids 3 and 4.
     */
    fun setDataToPage(pageNumber:Int){
        val models: ArrayList<APIDeliveryOrderShort>  = ArrayList<APIDeliveryOrderShort>()
        models.add(
            APIDeliveryOrderShort(
                id = 1,
                type = 1,
                address = "АДРЕС",
                dt = "24 янв",
                tm = "13:33",
                amount = 455.0f,
                currency = "₽",
                state = 5,
                store = null,
                comment = "коммент"
            )
        )
        models.add(
            APIDeliveryOrderShort(
                id = 2,
                type = 1,
                address = "АДРЕС2",
                dt = "25 янв",
                tm = "14:33",
                amount = 460.0f,
                currency = "₽",
                state = 5,
                store = null,
                comment = "коммент2"
            )
        )
        // Page 0 shows two rows and page 1 shows four. Any other number matches no branch, so the
        // list keeps what it had, which is empty for a fresh fragment.
        when(pageNumber){
            0->{
                // toMutableList hands the data source a new list, and the rows change on screen
                // only after updateAdapter.
                rxDataSource.updateDataSet(models.toMutableList())
                rxDataSource.updateAdapter()
            }
            1->{
                models.add(
                    APIDeliveryOrderShort(
                        id = 3,
                        type = 1,
                        address = "АДРЕС",
                        dt = "24 янв",
                        tm = "13:33",
                        amount = 455.0f,
                        currency = "₽",
                        state = 5,
                        store = null,
                        comment = "коммент"
                    )
                )
                models.add(
                    APIDeliveryOrderShort(
                        id = 4,
                        type = 1,
                        address = "АДРЕС2",
                        dt = "25 янв",
                        tm = "14:33",
                        amount = 460.0f,
                        currency = "₽",
                        state = 5,
                        store = null,
                        comment = "коммент2"
                    )
                )
                rxDataSource.updateDataSet(models.toMutableList())
                rxDataSource.updateAdapter()
            }
        }
    }




}
