/*
 * Shows one delivery order to a courier and lets the courier act on it: call the client, open a
 * navigator at the delivery point, cancel, or move the order to its next state. The presenter
 * loads the order and publishes it through observable streams. onInit subscribes to them, and each
 * emitted order goes through onData, which groups products into list sections, then through
 * updateUI, which fills the header, contact fields and buttons. Actions go back to the presenter
 * as state requests. A reported state change, a web socket notice for the same order id, or
 * pull-to-refresh reloads the order. Location permission and settings are checked at start and
 * again after permission or resolution results, with failures routed through onErrorReceived.
 */
package com.callerix.android.shopping.uicases.courier.orderinfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBinding
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.isResolvableApiException
import com.callerix.android.shopping.extensions.makeDial
import com.callerix.android.shopping.extensions.pluralForm
import com.callerix.android.shopping.extensions.quantityStyle
import com.callerix.android.shopping.extensions.roundTo0p01
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.extensions.startResolutionForResult
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.managers.NavigationManager
import com.callerix.android.shopping.managers.VioletAvailabilityException
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUser
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct
import com.callerix.android.shopping.models.v2.delivery.APIOrderTime
import com.callerix.android.shopping.models.v2.delivery.setDeliveryStatus
import com.callerix.android.shopping.models.v2.delivery.toDeliveryTimeSlot
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.goods.GoodsItemViewDecorator
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.intentOpenLink
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.toast
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.uicases.courier.orderdetails.createCourierCancelDialog
import com.callerix.android.shopping.uicases.courier.quiz.CourierQuizActivity
import com.callerix.android.shopping.uicases.delivery.orderinfo.OrderTableSectionData
import com.callerix.android.shopping.uicases.delivery.orderinfo.PairedItemsData
import com.callerix.android.shopping.uicases.delivery.search.DeliverySearchFragment
import com.callerix.android.shopping.uicases.search.SearchArgs
import com.callerix.android.shopping.uicases.search.SearchViewType
import org.koin.android.ext.android.get
import com.callerix.android.shopping.ui.UIRequestCode

/**
 * Implements MessagebleView so that onShowUnknownError can put unknown errors into the empty-list
 * stub instead of the default handling.
 */
class TCourierOrderInfoActivity : BasePresenterActivity<TCourierOrderInfoViewModel>(), GoodsItemViewDecorator.GoodsItemActionListener,
        MessagebleView {
    /**
     * Assigned in onInit only after the chat and close listeners are registered; those listeners
     * touch it only on click, by which point it is set.
     */
    private lateinit var mBottomSheetBehavior: BottomSheetBehavior<CardView>
    private lateinit var searchFragment: DeliverySearchFragment

    override fun layoutId(): Int = R.layout.activity_tcourier_order_info
    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): TCourierOrderInfoViewModel = instanceTCourierOrderInfoViewModel()


    companion object {
        const val EXTRA_ITEM_JSON = "extra_json"
    }

    /**
     * Both managers are resolved through Koin's get() when the activity object is constructed,
     * before onInit runs.
     */
    val navigationManager : NavigationManager = get()
    val violetListManager : VioletListManager = get()

    private val uiToolbar: Toolbar by bindView(R.id.uiToolbar)
    private val callBtn: AppCompatImageButton by bindView(R.id.callBtn)
    private val uiOrderNumber: TextView by bindView(R.id.subtitle)
    private val uiChatBtn: ImageView by bindView(R.id.uiChatBtn)
    private val uiRefresher: SwipeRefreshLayout by bindView(R.id.uiRefresher)
    private val uiRecycler: RecyclerView by bindView(R.id.uiRecycler)
    private val uiStub: StubView by bindView(R.id.uiStub)
    private val uiPrice: TextView by bindView(R.id.price)
    private val uiStoreAddress: TextView by bindView(R.id.storeAddress)
    private val uiDeliveryTime: TextView by bindView(R.id.dateTime)
    private val uiStorePic: VioletImageView by bindView(R.id.store_pic)
    private val uiTextOrderStatus: TextView by bindView(R.id.statusView)
    private val uiCancelOrder: TextView by bindView(R.id.uiCancelOrder)
    private val uiQRBtn: AppCompatImageButton by bindView(R.id.qrBtn)
    private val uiDeliveryTypeText: TextView by bindView(R.id.typeText)
    private val uiNavigatorBtn: View by bindView(R.id.navigatorIcon)
    private val uiDeliveryReplace: TextView by bindView(R.id.changeText)
    private val uiOrderComment: TextView by bindView(R.id.commentText)
    private val uiCommentLayout: ConstraintLayout by bindView(R.id.uiCommentLayout)
    private val deliveryActionBtn: TextView by bindView(R.id.uiBtnDeliveryAction)
    private val uiBottomSheet: CardView by bindView(R.id.bottom_sheet)
    private val uiCloseSheetBtn: ImageView by bindView(R.id.close)

    /**
     * Number the call button last tried to dial; onRequestPermissionsResult reads it to dial once
     * the dial permission is granted, and it stays empty until the call button is pressed.
     */
    var callNumber = ""

    /**
     * Rewritten by updateClientData on every order update and cleared to empty strings when the
     * order has no client.
     */
    var clientPhoneNumber = ""
    var clientName = ""
    var clientImage: APIImage? = null

    /**
     * Collector and deliveryman values are overwritten only when a new person or image is present,
     * so values from an earlier update stay when a later update lacks them.
     */
    private var collectorPhoneNumber = ""
    private var collectorName = ""
    private var collectorImage: APIImage? = null

    private var deliverymanPhoneNumber = ""
    private var deliverymanName = ""
    private var deliverymanImage: APIImage? = null


    /**
     * Starts empty and is replaced as a whole by onData; whether it is empty decides if the stub
     * is shown after loading, if the order is reloaded after location resolution, and where
     * unknown errors appear.
     */
    private val rxDataSource: RxDataSource<ViewDeliveryOrderTableSectionBinding, OrderTableSectionData> by lazy {
        RxDataSource<ViewDeliveryOrderTableSectionBinding, OrderTableSectionData>(R.layout.view_delivery_order_table_section, arrayListOf())
    }

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        bind(rxDataSource, uiRecycler, OrderTableSectionBinder(this))
        uiRecycler.layoutManager = LinearLayoutManager(this@TCourierOrderInfoActivity)
        uiRefresher.setOnRefreshListener {
            presenter.doRefresh()
        }
        // Location is requested right away only when already granted; otherwise the permission is
        // asked for further down, and onRequestPermissionsResult starts the location flow after
        // the grant.
        if (AppPermission.LOCATION.checkPermissionGranted(this)) presenter.requestLocation()

        uiChatBtn.setOnClickListener {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        uiNavigatorBtn.setOnClickListener {
            // Coordinates are read from the presenter's current order at click time, so they
            // follow the latest refresh; both must be non-null.
            val lat = presenter._order?.header?.order_info?.address?.location?.lat
            val lng = presenter._order?.header?.order_info?.address?.location?.lng
            if (lat != null && lng != null) {
                // The navigator link puts longitude before latitude in its point parameter.
                val v = "https://yandex.ru/navi/?whatshere%5Bpoint%5D=$lng%2C$lat&whatshere%5Bzoom%5D=18&lang=ru&from=navi"
                val intent = intentOpenLink(v)
                // The intent is started only when some installed app resolves it; otherwise the
                // click does nothing.
                if (packageManager?.let { pm -> intent.resolveActivity(pm) } != null) {
                    startActivity(intent)
                }
            } else {
                toast("Нет координат")
            }
        }
        uiCloseSheetBtn.setOnClickListener {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        if (!AppPermission.LOCATION.checkPermissionGranted(this))
            AppPermission.LOCATION.requestPermission(this)

        // The sheet starts hidden; the chat button expands it and the close button hides it again.
        mBottomSheetBehavior = BottomSheetBehavior.from(uiBottomSheet)
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        val searchArgs = SearchArgs(categoryId = 1, viewType = SearchViewType.EXPANDABLE)

        // The search args are put into this activity's intent so the fragment receives them inside
        // intent.extras under the key extra_args.
        intent.putExtra("extra_args", searchArgs)

        // Reusing a fragment found by the "Search" tag keeps a recreated activity from adding a
        // second search fragment; the transaction runs only when that fragment is not yet added.
        searchFragment = supportFragmentManager.findFragmentByTag(
            "Search")
                as? DeliverySearchFragment ?: DeliverySearchFragment()
        searchFragment.arguments = intent.extras
        if (!searchFragment.isAdded) {
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(
                com.beyondviolet.worker.R.id.container,
                searchFragment,
                "Search"
            ).commit()
        }

        // The current order's id and type go to the QR screen as JSON.
        uiQRBtn.setOnClickListener(OpenQRCodeClickListener(this))

        callBtn.setOnClickListener {
            // The client number is reread on every click, so a client without a phone, stored as
            // an empty string, leads to the empty-number toast.
            callNumber = clientPhoneNumber
            if (AppPermission.DIAL.checkPermissionGranted(this)) {
                if (callNumber.isEmpty()) {
                    toast(R.string.err_empty_cell_phone, Toast.LENGTH_SHORT)
                } else {
                    makeDial(callNumber)
                }
            } else {
                // Once the grant arrives, onRequestPermissionsResult dials the callNumber set just
                // above.
                AppPermission.DIAL.requestPermission(this)
            }
        }

        // The chosen reason's text goes with the cancelled state (8) as the order's comment.
        uiCancelOrder.setOnClickListener {
            createCourierCancelDialog(this) { reason ->
                val reasons = arrayOf(R.string.cancel_reason_0, R.string.cancel_reason_1, R.string.cancel_reason_2, R.string.cancel_reason_3)
                presenter.doRequestSetState(8, getString(reasons[reason]))
            }.show()
        }

        // When loading ends with no sections in the list, the stub shows a generic error text;
        // once any section exists, the stub is hidden.
        subscribe(presenter.loading) {
            uiRefresher.isRefreshing = it
            if (!it) {
                if (rxDataSource.dataSet.isEmpty()) {
                    uiStub.setPrimaryText(getString(R.string.err_msg_unknown))
                    uiStub.visibility = View.VISIBLE
                } else uiStub.visibility = View.GONE
            }
        }
        // Blocking state requests lock the screen behind a dialog until the presenter reports they
        // are done.
        subscribe(presenter.loadingSync) {
            if (it) lockWithDialog() else unlockWithDialog()
        }

        subscribe(presenter.error) {
            presenter.onHandleError(it, this)
        }

        // The order is reloaded only when the presenter reports state 6 or 11 as set; other
        // values, such as the cancel state 8, cause no reload here.
        subscribe(presenter.stateSetted) {
            when (it) {
                6 -> presenter.doRefresh()
                11 -> {
                    presenter.doRefresh()
                }
            }

        }

        subscribe(presenter.order) {
            onData(it)
        }

        deliveryActionBtn.setOnClickListener {
            // Tag 0 is set by updateButton for states without an action, so such clicks are
            // ignored.
            if (deliveryActionBtn.tag == 0) return@setOnClickListener
            // Tag 7, set while the order is in state 11, opens the quiz screen with the order id
            // instead of requesting a state; nothing happens when the order has no id.
            if (deliveryActionBtn.tag == 7) {
                presenter._order?.header?.id?.let {
                    appStartActivity(CourierQuizActivity::class.java) {
                        putExtra(CourierQuizActivity.EXTRA_ORDER_ID, it)
                    }
                }
                return@setOnClickListener
            }
            (deliveryActionBtn.tag as? Int)?.let {
                // Any other tag is the next state to request, e.g. an order in state 4 carries tag
                // 6, so a click asks for state 6, and the reported 6 triggers a reload.
                presenter.doRequestSetState(it)
            }
        }

        subscribe(presenter.webSocketManager.deliveryOrderChange) {
            // Only notices whose id matches the shown order cause a reload.
            if (it == presenter._order?.header?.id) presenter.doRefresh()
        }

        uiRefresher.setColorSchemeResources(R.color.accent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // After any granted permission, the pending number is dialed if set, and the location
        // settings check runs too, whichever permission was granted.
        if (AppPermission.onPermissionGranted(requestCode, permissions, grantResults)) {
            if (callNumber != "") makeDial(callNumber)
            with(presenter) {
                locationManager.locationSettingsRx(locationManager.instanceRequestHighAccuracy())
                        .bindRx(onError = { error -> onErrorReceived(error) }) {
                            requestLocation()
                        }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RC_ALLOW_LOCATION is the request code passed to startResolutionForResult in onErrorReceived. After
        // the user resolves it, the order is reloaded if nothing is shown yet or the presenter's
        // location is not valid.
        if (requestCode == UIRequestCode.RC_ALLOW_LOCATION && resultCode == RESULT_OK) {
            if (rxDataSource.dataSet.isEmpty() || !presenter.isValidLocation()) presenter.doRefresh()
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Turns the order's products and services into list sections, replaces the list, then
     * refreshes the rest of the screen through updateUI.
     */
    fun onData(order: APIOrder) {
        // With no products, the header is still filled, the list keeps its previous sections, and
        // the stub text changes to a "receiving data" message.
        if (order.products.isNullOrEmpty()) {
            updateUI(order)
            uiStub.setPrimaryText("Получение данных")
        } else {
            val sections = arrayListOf<OrderTableSectionData>()
            var section = OrderTableSectionData()
            var notAcceptedSection = OrderTableSectionData()
            var partsAcceptedSection = OrderTableSectionData()
            var acceptedSection = OrderTableSectionData()
            var serviceSection = OrderTableSectionData()
            order.products?.forEach { itemOrdered ->
                when (itemOrdered.state) {
                    // A state-0 product whose item_id equals another product's ref_id is paired
                    // with that product, e.g. A (item_id 10, state 0) and B (ref_id 10) form the
                    // pair [A, B] in the section with state 4. B is skipped in the later branches
                    // because its ref_id is set.
                    0 -> if (order.products?.firstOrNull { item -> item.ref_id == itemOrdered.item_id } != null)
                        order.products?.first { item -> item.ref_id == itemOrdered.item_id }?.let { item ->
                            val items = arrayListOf<APIOrderProduct>()
                            val pairedItems = PairedItemsData()
                            items += itemOrdered
                            items += item
                            pairedItems.pair = items
                            partsAcceptedSection.sectionState = 4
                            partsAcceptedSection.lines += pairedItems
                        }
                    else {
                        // A state-0 product with no partner goes alone into the first section.
                        val items = arrayListOf<APIOrderProduct>()
                        val pairedItems = PairedItemsData()
                        items += itemOrdered
                        pairedItems.pair = items
                        section.sectionState = 0
                        section.lines += pairedItems
                    }

                    // Products with a ref_id are left out of the state 2, state 3 and other-state
                    // branches, because they only appear as the second item of a pair.
                    2 -> if (itemOrdered.ref_id == null) {
                        val items = arrayListOf<APIOrderProduct>()
                        val pairedItems = PairedItemsData()
                        items += itemOrdered
                        pairedItems.pair = items
                        acceptedSection.sectionState = 2
                        acceptedSection.lines += pairedItems
                    }

                    3 -> if (itemOrdered.ref_id == null) {
                        val items = arrayListOf<APIOrderProduct>()
                        val pairedItems = PairedItemsData()
                        items += itemOrdered
                        pairedItems.pair = items
                        notAcceptedSection.sectionState = 3
                        notAcceptedSection.lines += pairedItems
                    }

                    else -> {
                        // Unpaired products of any other state join the service section, which
                        // never gets a sectionState here.
                        if (itemOrdered.ref_id == null) {
                            val items = arrayListOf<APIOrderProduct>()
                            val pairedItems = PairedItemsData()
                            items += itemOrdered
                            pairedItems.pair = items
                            serviceSection.lines += pairedItems
                        }
                    }

                }
            }

            // Each order service becomes a one-item line after the products placed in the service
            // section.
            order.services?.forEach { service ->
                serviceSection.lines += PairedItemsData().apply {
                    pair = arrayListOf(service)
                }
            }

            // Sections are added in a fixed order and only when they have lines: unpaired state 0,
            // state 3, pairs, state 2, services.
            if (section.lines.isNotEmpty()) {
                sections += section
            }
            if (notAcceptedSection.lines.isNotEmpty())
                sections += notAcceptedSection
            if (partsAcceptedSection.lines.isNotEmpty())
                sections += partsAcceptedSection
            if (acceptedSection.lines.isNotEmpty())
                sections += acceptedSection
            if (serviceSection.lines.isNotEmpty())
                sections += serviceSection
            // The new data set is installed first, and then the adapter is told to redraw it.
            rxDataSource.updateDataSet(sections)

            rxDataSource.updateAdapter()
            updateUI(order)
        }
    }

    /**
     * If location is unavailable, the settings check runs again and a fix is requested on success;
     * errors from that check come back here. Resolvable API errors open the system resolution with
     * request code RC_ALLOW_LOCATION. Everything else goes to the presenter's generic handler.
     */
    fun onErrorReceived(it: Throwable) {
        if (it is VioletAvailabilityException && !it.availability.isLocationAvailable())
            with(presenter) {
                locationManager.locationSettingsRx(locationManager.instanceRequestHighAccuracy())
                        .bindRx(onError = { error -> onErrorReceived(error) }) {
                            requestLocation()
                        }
            }
        else if (isResolvableApiException(it)) startResolutionForResult(it, UIRequestCode.RC_ALLOW_LOCATION)
        else presenter.onHandleError(it, this)
    }

    /**
     * Fills the header, delivery details, contact fields and buttons from the given order; fields
     * whose source values are missing are either cleared or left as they were, depending on the
     * field.
     */
    private fun updateUI(it: APIOrder) {
        it.header?.id?.let { id ->
            uiOrderNumber.text = "№ $id"
        } ?: run {
            uiOrderNumber.text = null
        }
        (if ((it.state ?: -1) < 3) it.header?.total?.plan?.amount
        else it.header?.total?.fact?.amount)?.let { price ->
            uiPrice.text = getPrice(price)
        } ?: run {
            // Reached when the chosen amount is null. The plan amount is used while the state is
            // below 3 (a null state counts as -1) and the fact amount from state 3 on, e.g. state
            // 2 shows plan and state 6 shows fact.
            uiPrice.text = null
        }

        uiStoreAddress.setTextOrHide(it.header?.store?.address)

        it.header?.store?.icon?.let { icon ->
            uiStorePic.requestAPIIcon(icon)
        }

        // The time slot is written only when date, time and delivery type are all present;
        // otherwise the previous text stays.
        it.header?.order_info?.time?.dt?.let { _ ->
            it.header?.order_info?.time?.tm?.let { _ ->
                it.header?.order_info?.type?.let { type ->
                    uiDeliveryTime.text = APIOrderTime(it.header?.order_info?.time?.dt, it.header?.order_info?.time?.tm, null)
                            .toDeliveryTimeSlot(type)
                }
            }
        }

        // A blank or missing comment hides the whole comment block rather than showing an empty
        // row.
        if (it.header?.order_info?.extra?.comment.isNullOrBlank())
            uiCommentLayout.gone()
        else {
            uiOrderComment.setTextOrHide(it.header?.order_info?.extra?.comment)
            uiCommentLayout.visible()
        }

        // Type 0 shows the delivery address and type 1 the store address; any other type leaves
        // the previous text.
        if (it.header?.order_info?.type == 0)
            uiDeliveryTypeText.text = "Доставка по адресу: ${it.header?.order_info?.address?.full}"
        else if (it.header?.order_info?.type == 1)
            uiDeliveryTypeText.text = "Самовывоз по адресу: ${it.header?.store?.address}"

        presenter._order?.let { order ->
            order.products?.forEach { product ->
                product.is_weight?.let {
                    if (it) {
                        if (product.quantity != null && product.weight != null)
                            product.quantity to product.weight
                    } else if (product.weight != null)
                        product.weight
                }
            }
        }

        // The summary holds weight only, packs only, or both joined by a comma and space; with
        // neither present, the field becomes empty.
        var deliveryInfo = ""
        it.header?.traits?.let { traits ->
            traits.weight?.let { weight ->
                deliveryInfo = "Вес: ${weight.roundTo0p01().quantityStyle("кг")}"
            }
            // pluralForm picks among the three noun forms from the pack count.
            traits.packs?.let { packs ->
                deliveryInfo = (if (deliveryInfo.isEmpty()) "" else "$deliveryInfo, ") + "$packs ${pluralForm(packs, "пакет", "пакета", "пакетов")}"
            }
        }
        uiDeliveryReplace.text = deliveryInfo
        // Status text, contact fields, action button and cancel control are refreshed from the
        // same order state on every update.
        uiTextOrderStatus.setDeliveryStatus(it.state)
        updateCollectorData(it.state, it.header?.employee, it.header?.store?.address)
        updateClientData(it.state, it.header?.client, it.header?.order_info?.extra?.substitute_type)
        updateDeliverymanData(null, null)
        updateButton(it.state)
        updateQRUI(it.state)
    }

    /**
     * While the list is empty and the stub is visible, the error text replaces the stub text;
     * otherwise MessagebleView's own handling runs.
     */
    override fun onShowUnknownError(lazy: LazyString) {
        lazy.toString(this)
        if (rxDataSource.dataSet.isEmpty() && uiStub.isVisible) {
            uiStub.setPrimaryText(lazy.toString(this))
        } else super<MessagebleView>.onShowUnknownError(lazy)
    }

    /**
     * Builds the name as first and last name joined by a space, with missing parts empty, and the
     * phone as "+" followed by country code and number.
     */
    private fun updateCollectorData(state: Int?, collector: APIUser?, address: String?) {
        collector?.img?.let { collectorImage = it }

        collector?.let { it ->
            collectorName = "${it.firstName ?: ""} ${it.lastName ?: ""}"
            collectorPhoneNumber = "+" + (it.countryCode
                    ?: "") + (it.phone ?: "")
        }
    }

    /**
     * The client image is always replaced, even with null, unlike the collector image.
     */
    private fun updateClientData(state: Int?, client: APIUser?, substituteType: Int?) {
        clientImage = client?.img

        client?.let {

            clientName = "${it.firstName ?: ""} ${it.lastName ?: ""}"
            // A client with neither country code nor phone would yield just "+", which is turned
            // into an empty string, so the call button shows the empty-number toast instead of
            // dialing.
            clientPhoneNumber = ("+" + (it.countryCode
                    ?: "") + (it.phone ?: "")).takeIf { n -> n != "+" } ?: ""
        } ?: run {
            clientName = ""
            clientPhoneNumber = ""
        }

    }

    /**
     * Same name and phone building as for the collector; with a null user nothing changes.
     */
    private fun updateDeliverymanData(state: Int?, deliveryMan: APIUser?) {
        deliveryMan?.img?.let { deliverymanImage = it }


        deliveryMan?.let { it ->


            deliverymanName = "${it.firstName ?: ""} ${it.lastName ?: ""}"
            deliverymanPhoneNumber = "+" + (it.countryCode
                    ?: "") + (it.phone ?: "")

        }

    }

    /**
     * The button is hidden and tagged 0 first, so any state other than 4, 6 or 11 leaves it hidden
     * and inert. Each listed state gets a label and a tag naming the next step: 4 to 6, 6 to 11,
     * 11 to 7.
     */
    private fun updateButton(state: Int?) {
        deliveryActionBtn.gone()
        deliveryActionBtn.tag = 0
        when (state) {
            4 -> {
                deliveryActionBtn.text = "Принять к доставке"
                deliveryActionBtn.visible()
                deliveryActionBtn.tag = 6
            }
            6 -> {
                deliveryActionBtn.text = "Забрал заказ"
                deliveryActionBtn.visible()
                deliveryActionBtn.tag = 11
            }
            11 -> {
                deliveryActionBtn.text = "Закрыть заказ"
                deliveryActionBtn.visible()
                deliveryActionBtn.tag = 7
            }
            else -> {}
        }
    }

    private fun updateQRUI(orderState: Int?) {
        // Both controls are reset to hidden first, so moving out of state 6 or 11 hides the cancel
        // control again; the QR button stays hidden in every state.
        uiQRBtn.gone()
        uiCancelOrder.gone()
        // The courier can cancel an order he has taken (6) or picked up (11).
        if (orderState == 6 || orderState == 11) uiCancelOrder.visible()
    }

    override fun onActionHappened(key: Int, goods: GoodsWrapper) {
        TODO("Not yet implemented")
    }

}
