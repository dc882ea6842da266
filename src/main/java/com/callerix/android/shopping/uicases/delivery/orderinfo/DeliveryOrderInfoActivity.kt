/*
 * Shows one delivery order to a client, collector or deliveryman, with a header (number, price,
 * store, time slot, comment, delivery type, substitution policy) and the order's lines grouped by
 * state in a RecyclerView. onInit wires the views and subscribes to the presenter's streams. Each
 * emission of presenter.order runs onData, which builds the sections and then calls updateUI to
 * fill the header and choose the buttons for presenter.role and the order state. updateUI also
 * stores the client and collector contacts in fields, so updateCallButton must run after
 * updateClientData and updateCollectorData. Location permission and location-settings errors pass
 * through onRequestPermissionsResult, onErrorReceived and onActivityResult, and each path ends in
 * a settings check or a refresh.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.minimize.android.rxrecycleradapter.RxDataSource
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.ViewDeliveryOrderTableSectionBinding
import com.callerix.android.shopping.extensions.isResolvableApiException
import com.callerix.android.shopping.extensions.startResolutionForResult
import com.callerix.android.shopping.extensions.appStartActivity
import com.callerix.android.shopping.extensions.appStartActivityForResult
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.setTextOrHide
import com.callerix.android.shopping.extensions.makeDial
import com.callerix.android.shopping.interractors.base.onHandleError
import com.callerix.android.shopping.managers.NavigationManager
import com.callerix.android.shopping.managers.VioletAvailabilityException
import com.callerix.android.shopping.managers.VioletListManager
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUser
import com.callerix.android.shopping.models.v2.delivery.APIOrder
import com.callerix.android.shopping.models.v2.delivery.APIOrderTime
import com.callerix.android.shopping.models.v2.delivery.setDeliveryStatus
import com.callerix.android.shopping.models.v2.delivery.toDeliveryTimeSlot
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.presenters.MessagebleView
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.isVisible
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.VioletAlert
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.VioletImageView
import com.callerix.android.shopping.ui.component.goods.GoodsItemViewDecorator
import com.callerix.android.shopping.uicases.delivery.orders.putVioletActivityType
import com.callerix.android.shopping.uicases.delivery.search.DeliverySearchFragment
import com.callerix.android.shopping.uicases.delivery.servicerate.DeliveryServiceRateActivity
import com.callerix.android.shopping.uicases.scanngo.cards.ScanNGoCardActivity
import com.callerix.android.shopping.uicases.scanngo.scanner.DeliveryCollectorActivity
import com.callerix.android.shopping.uicases.search.SearchArgs
import com.callerix.android.shopping.uicases.search.SearchViewType
import org.koin.android.ext.android.get
import com.callerix.android.shopping.ui.UIRequestCode

/**
 * Hosts the order screen on a DeliveryOrderInfoViewModel reached as presenter. onActionHappened is
 * left empty. The three MessagebleView overrides below pass straight to the interface's own
 * implementations through super<MessagebleView>, choosing them over any the superclass declares.
 */
class DeliveryOrderInfoActivity : BasePresenterActivity<DeliveryOrderInfoViewModel>(),
    GoodsItemViewDecorator.GoodsItemActionListener, MessagebleView {

    companion object {
        const val EXTRA_ITEM_JSON = "extra_json"
    }

    /**
     * Set in onInit from uiBottomSheet and started hidden; the close button hides it again.
     */
    internal lateinit var mBottomSheetBehavior: BottomSheetBehavior<CardView>
    private lateinit var searchFragment: DeliverySearchFragment
    private val uiToolbar: Toolbar by bindView(R.id.uiToolbar)
    private val callBtn: ImageView by bindView(R.id.callBtn)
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
    private val uiQRBtn: ImageView by bindView(R.id.qrBtn)
    private val uiDeliveryTypeText: TextView by bindView(R.id.typeText)
    private val uiDeliveryReplace: TextView by bindView(R.id.changeText)
    private val uiOrderComment: TextView by bindView(R.id.commentText)
    private val uiCommentLayout: ConstraintLayout by bindView(R.id.uiCommentLayout)
    internal val deliveryActionBtn: TextView by bindView(R.id.uiBtnDeliveryAction)
    private val uiBottomSheet: CardView by bindView(R.id.bottom_sheet)
    private val uiCloseSheetBtn: ImageView by bindView(R.id.close)
    /**
     * Both managers are taken from Koin with get() when the activity object is built, before
     * onInit runs.
     */
    val navigationManager: NavigationManager = get()
    val violetListManager: VioletListManager = get()
    /**
     * The image, name and phone fields are rewritten on every updateUI from the order's client and
     * employee, and a missing user clears them.
     */
    internal var clientImage: APIImage? = null
    internal var collectorImage: APIImage? = null
    private var deliverymanImage: APIImage? = null
    /**
     * Dialled right after a permission grant in onRequestPermissionsResult, but only when it is
     * not empty.
     */
    internal var callNumber = ""
    internal var clientPhoneNumber = ""
    internal var clientName = ""
    internal var collectorPhoneNumber = ""
    internal var collectorName = ""
    private var deliverymanPhoneNumber = ""
    private var deliverymanName = ""

    /**
     * Backs uiRecycler with one OrderTableSectionData per visible section and starts empty. Its
     * dataSet size is the "nothing listed yet" test used by the loading handler, onActivityResult
     * and onShowUnknownError.
     */
    private val rxDataSource by lazy {
        RxDataSource<ViewDeliveryOrderTableSectionBinding, OrderTableSectionData>(
            R.layout.view_delivery_order_table_section,
            mutableListOf()
        )
    }

    override fun onShowAlert(alert: VioletAlert) {
        super<MessagebleView>.onShowAlert(alert)
    }

    override fun onShowLostConncetionMsg(alert: VioletAlert) {
        super<MessagebleView>.onShowLostConncetionMsg(alert)
    }

    override fun onUnAuthorized(): Boolean {
        return super<MessagebleView>.onUnAuthorized()
    }

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?) =
        instanceDeliveryOrderInfoViewModel()

    override fun layoutId(): Int = R.layout.activity_delivery_order_info_new_design

    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        setSupportActionBar(uiToolbar)
        displayMenuButton()
        uiToolbar.setNavigationOnClickListener { onBackPressed() }
        // Each row puts its section into the generated binding, then a new OrderSectionBinder for
        // this activity is invoked on the holder to fill the rest.
        bind(rxDataSource, uiRecycler) { holder ->
            holder.viewDataBinding.item = holder.item
            OrderSectionBinder(this)(holder)
        }
        uiRecycler.layoutManager = LinearLayoutManager(this)
        uiRefresher.setOnRefreshListener { presenter.doRefresh() }
        // With permission already held, location is requested at once. Without it, the request
        // below leads to onRequestPermissionsResult, which runs the settings check instead.
        if (AppPermission.LOCATION.checkPermissionGranted(this)) {
            presenter.requestLocation()
        }
        uiChatBtn.setOnClickListener(ChatButtonListener(this))
        uiCloseSheetBtn.setOnClickListener { mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN }
        if (!AppPermission.LOCATION.checkPermissionGranted(this)) {
            AppPermission.LOCATION.requestPermission(this@DeliveryOrderInfoActivity)
        }
        mBottomSheetBehavior = BottomSheetBehavior.from(uiBottomSheet)
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // The search arguments are written into the activity's own intent, so the fragment's
        // arguments are every extra the activity was started with plus "extra_args".
        val args = SearchArgs(viewType = SearchViewType.EXPANDABLE, categoryId = 1)
        intent.putExtra("extra_args", args)
        // After recreation the fragment manager may still hold the fragment tagged "Search", so it
        // is reused and only added when it is not attached yet, which keeps a second copy out of
        // the container.
        searchFragment = supportFragmentManager.findFragmentByTag("Search") as? DeliverySearchFragment
            ?: DeliverySearchFragment()
        searchFragment.arguments = intent.extras

        if (!searchFragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .replace(com.beyondviolet.worker.R.id.container, searchFragment, "Search")
                .commit()
        }

        uiQRBtn.setOnClickListener(QrCodeButtonListener(this))

        callBtn.setOnClickListener(CallButtonListener(this))

        // When loading ends with no sections, the stub shows the unknown-error text, and with at
        // least one section the stub is hidden. While loading, only the refresh spinner changes.
        subscribe(presenter.loading) {
            uiRefresher.isRefreshing = it
            if (!it) {
                if (rxDataSource.dataSet.size == 0) {
                    uiStub.setPrimaryText(getString(R.string.err_msg_unknown))
                    uiStub.visibility = View.VISIBLE
                } else {
                    uiStub.visibility = View.GONE
                }
            }
        }
        // loadingSync locks the screen behind a dialog while a blocking request runs and unlocks
        // it when the stream turns false.
        subscribe(presenter.loadingSync) {
            if (it) {
                lockWithDialog()
            } else {
                unlockWithDialog()
            }
        }
        subscribe(presenter.error) {
            presenter.onHandleError(it, this)
        }


        // Items can be added only while the order is in state 0. In any other state, null
        // included, a dialog explains that the order is already being assembled.
        subscribe(presenter.cartBoxListManager.reorderFlag) {
            if (presenter._order?.state == 0) {
                presenter.doReorder()
            } else {
                AlertDialog.Builder(this@DeliveryOrderInfoActivity)
                    .setTitle("Невозможно добавить товар в заказ")
                    .setMessage("По причине того, что заказ уже находится в сборке, мы не можем добавить новые товары.")
                    .setPositiveButton("Закрыть", DismissClickListener)
                    .show()
            }
        }
        // After a state change succeeds, the handler acts on the new state (the bag dialog after
        // accepting, the collector after starting, leaving the screen after the final states).
        subscribe(presenter.stateSetted, DeliveryOrderStateHandler(this))

        // Opens the card screen with request code RC_CLOSE_CHAIN and activity type "order" each
        // time pay info arrives.
        subscribe(presenter.orderPayInfo) {
            appStartActivityForResult(ScanNGoCardActivity::class.java, UIRequestCode.RC_CLOSE_CHAIN) {
                putExtras(Bundle().apply { putVioletActivityType("order") })
            }
        }

        subscribe(presenter.order) {
            onData(it)
        }
        // For the client role (blank role), reaching state 10 opens the service rating screen.
        // closeDialogShowed is kept on the presenter, so once it is set later emissions skip the
        // screen, and an order without a header id opens nothing.
        subscribe(presenter.order) {
            if (presenter.role.isNullOrBlank()) {
                if (!presenter.closeDialogShowed && it?.state == 10) {
                    val id = it.header?.id
                    if (id != null) {
                        presenter.closeDialogShowed = true
                        appStartActivity(DeliveryServiceRateActivity::class.java) {
                            putExtra(DeliveryServiceRateActivity.EXTRA_DELIVERY_SERVICE_RATE_ORDER_ID, id)
                        }

                    }
                }
            }
        }
        uiCancelOrder.setOnClickListener(CancelOrderClickListener(this))

        deliveryActionBtn.setOnClickListener(DeliveryActionClickListener(this))

        // Lists are marked for sync and result RESULT_CLOSE_CHAIN is set before navigating, so the caller sees
        // the result when this activity finishes.
        subscribe(presenter.orderRepeated) {
            violetListManager.doMarkNeedSync()
            finishWithResult(UIRequestCode.RESULT_CLOSE_CHAIN)
            navigationManager.toLists(this)
        }

        // A socket event refreshes only the order shown here. If both the event id and the current
        // order id are null, they compare equal and a refresh also runs.
        subscribe<Int?>(
            presenter.webSocketManager.deliveryOrderChange,
        ) { orderId ->

            val id = presenter._order?.header?.id
            if (orderId == id) {
                presenter.doRefresh()
            }
        }

        uiRefresher.setColorSchemeResources(R.color.accent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // After permission is granted, a number already stored in callNumber is dialled. The
        // location settings check then runs, and its errors go through onErrorReceived, which can
        // start a resolution with request code RC_ALLOW_LOCATION.
        if (AppPermission.onPermissionGranted(requestCode, permissions, grantResults)) {
            if (callNumber != "") {
                makeDial(callNumber)
            }
            val observable =
                presenter.locationManager.locationSettingsRx(presenter.locationManager.instanceRequestHighAccuracy())
            // with(presenter) brings the presenter's bindRx into scope. Each settings result goes
            // to LocationSettingsHandler, and a failure goes to onErrorReceived.
            with(presenter) { observable.bindRx(
                onError = { onErrorReceived(it) },
                onNext = LocationSettingsHandler(presenter)
            ) }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code RC_ALLOW_LOCATION matches startResolutionForResult in onErrorReceived. A refresh is repeated
        // only if nothing is listed yet or the current location is still not valid.
        if (requestCode == UIRequestCode.RC_ALLOW_LOCATION && resultCode == Activity.RESULT_OK) {
            if (rxDataSource.dataSet.size == 0 || !presenter.isValidLocation()) {
                presenter.doRefresh()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    @SuppressLint("SetTextI18n")
    fun onData(order: APIOrder) {
        val products = order.products
        // With no products the header is still filled and the stub text changes, while the
        // sections already in rxDataSource stay as they were.
        if (products.isNullOrEmpty()) {
            updateUI(order)

            uiStub.setPrimaryText("Получение данных")
        } else {
            val sections = mutableListOf<OrderTableSectionData>()
            val sectionNotAccepted = OrderTableSectionData()
            val sectionCollecting = OrderTableSectionData()
            val sectionReady = OrderTableSectionData()
            val sectionDelivering = OrderTableSectionData()
            val sectionComplete = OrderTableSectionData()
            // first returns the earliest product with that ref_id when several match; the any
            // check just above guarantees a match, so first does not throw.
            products.map { product ->
                when {
                    product.state == 0 -> {
                        if (products.any { it.ref_id == product.item_id }) {
                            val ref = products.first { it.ref_id == product.item_id }
                            val data = PairedItemsData().apply { pair = mutableListOf(product, ref) }
                            sectionDelivering.sectionState = 4
                            sectionDelivering.lines += data
                        } else {
                            val data = PairedItemsData().apply { pair = mutableListOf(product) }
                            sectionNotAccepted.sectionState = 0
                            sectionNotAccepted.lines += data
                        }
                    }
                    product.state == 2 -> {
                        // Outside state 0, only products with a null ref_id get a line of their
                        // own, so a replacement appears only inside its pair.
                        if (product.ref_id == null) {
                            val data = PairedItemsData().apply { pair = mutableListOf(product) }
                            sectionCollecting.sectionState = 2
                            sectionCollecting.lines += data

                        }
                    }
                    product.state == 3 -> {
                        if (product.ref_id == null) {
                            val data = PairedItemsData().apply { pair = mutableListOf(product) }
                            sectionReady.sectionState = 3
                            sectionReady.lines += data

                        }
                    }
                    else -> {
                        // Lines in states other than 0, 2 and 3 go to the last section, whose
                        // sectionState is left at its default.
                        if (product.ref_id == null) {
                            val data = PairedItemsData().apply { pair = mutableListOf(product) }
                            sectionComplete.lines += data
                        }
                    }
                }
            }

            // Services are added after all products, each as a single line in the last section.
            order.services?.forEach {
                val data = PairedItemsData().apply { pair = mutableListOf(it) }

                sectionComplete.lines += data
            }


            // The display order is not accepted, ready, paired, collecting, then the rest.
            // Sections without lines are left out, so the list can be empty.
            if (sectionNotAccepted.lines.isNotEmpty()) {
                sections.add(sectionNotAccepted)
            }
            if (sectionReady.lines.isNotEmpty()) {
                sections.add(sectionReady)
            }

            if (sectionDelivering.lines.isNotEmpty()) {
                sections.add(sectionDelivering)
            }

            if (sectionCollecting.lines.isNotEmpty()) {
                sections.add(sectionCollecting)
            }

            if (sectionComplete.lines.isNotEmpty()) {
                sections.add(sectionComplete)
            }
            // The new section list replaces the old one before the adapter redraws, and the header
            // is updated last.
            rxDataSource.updateDataSet(sections)
            rxDataSource.updateAdapter()
            updateUI(order)

        }
    }

    override fun onActionHappened(key: Int, goods: GoodsWrapper) {
        // The order's lines are shown by the section views, not by GoodsItemViewDecorator, so no
        // goods item on this screen reports an action here.
    }

    /**
     * Handles errors from the location settings check. A VioletAvailabilityException whose
     * availability reports no location reruns the check with a LocationSettingsCallback and sends
     * that check's errors back here. A resolvable API exception opens the system resolution with
     * RC_ALLOW_LOCATION, whose result reaches onActivityResult. Anything else goes to the
     * presenter's common error handling.
     */
    fun onErrorReceived(it: Throwable) {
        when {
            it is VioletAvailabilityException && !it.availability.isLocationAvailable() -> {
                val observable =
                    presenter.locationManager.locationSettingsRx(presenter.locationManager.instanceRequestHighAccuracy())
                with(presenter) { observable.bindRx(
                    onError = { onErrorReceived(it) },
                    onNext = LocationSettingsCallback(presenter)
                ) }

            }
            isResolvableApiException(it) -> {
                startResolutionForResult(it, UIRequestCode.RC_ALLOW_LOCATION)
            }
            else -> {
                presenter.onHandleError(it, this)
            }
        }
    }

    /**
     * Fills the header from order.header and calls the per-part updaters. A null anywhere in a
     * chain leaves that view cleared, hidden or unchanged, as each branch below shows.
     */
    private fun updateUI(order: APIOrder) {
        (order.header?.id)?.toString()?.let { string -> uiOrderNumber.text = "№ $string" }
            ?: kotlin.run { uiOrderNumber.text = null }
        // Example: state 2 with a plan of 1500 shows 1500. State 3 shows the fact amount instead,
        // and if fact is null the price text is cleared even when a plan exists.
        var priceToShow = order.header?.total?.plan?.amount
        // Начиная с состояния 3 показываем фактическую сумму
        order.state?.let {
            if (it >= 3) {
                priceToShow = order.header?.total?.fact?.amount
            }
        }
        priceToShow?.let { float ->
            uiPrice.text = this@DeliveryOrderInfoActivity.getPrice(float)
        } ?: kotlin.run { uiPrice.text = null }
        uiStoreAddress.setTextOrHide(order.header?.store?.address)
        order.header?.store?.icon?.let { apiIcon -> uiStorePic.requestAPIIcon(apiIcon) }
        // The time slot is written only when date, time and type are all present; otherwise the
        // previous text stays.
        if (order.header?.order_info?.time?.dt != null && order.header?.order_info?.time?.tm != null && order.header?.order_info?.type != null) {
            val type = order.header?.order_info?.type ?: 0
            uiDeliveryTime.text = APIOrderTime(
                order.header?.order_info?.time?.dt,
                order.header?.order_info?.time?.tm,
                null
            ).toDeliveryTimeSlot(type)
        }

        // A blank or missing comment hides the whole comment block.
        if (order.header?.order_info?.extra?.comment.isNullOrBlank()) {
            uiCommentLayout.gone()
        } else {
            uiOrderComment.setTextOrHide(order.header?.order_info?.extra?.comment)
            uiCommentLayout.visible()
        }

        // Type 0 shows the client's delivery address and type 1 the store's address for pickup;
        // any other type leaves the text unchanged.
        if (order.header?.order_info?.type == 0) uiDeliveryTypeText.text =
            "Доставка по адресу: ${order.header?.order_info?.address?.full}"
        else if (order.header?.order_info?.type == 1) uiDeliveryTypeText.text =
            "Самовывоз по адресу: ${order.header?.store?.address}"


        if (!presenter._order?.products.isNullOrEmpty()) {
            presenter._order?.products?.forEach {
                val isWeight = it.is_weight
                if (isWeight != null) {
                    if (isWeight) {
                        if (it.quantity != null && it.weight != null) {
                            val quantity = it.quantity!!.toFloat()
                            val weight = it.weight!!.toFloat()
                        }
                    } else {
                        if (it.weight != null) {
                            val weight = it.weight!!.toFloat()
                        }
                    }
                }
            }
        }

        // Substitution types 0 to 3 each have their own string and null shows common_zero; any
        // other value keeps the current text.
        when (order.header?.order_info?.extra?.substitute_type) {

            0 -> uiDeliveryReplace.setText(R.string.order_info_replace_0)
            1 -> uiDeliveryReplace.setText(R.string.order_info_replace_1)
            2 -> uiDeliveryReplace.setText(R.string.order_info_replace_2)
            3 -> uiDeliveryReplace.setText(R.string.order_info_replace_3)
            null -> uiDeliveryReplace.setText(R.string.common_zero)
        }

        uiTextOrderStatus.setDeliveryStatus(order.state)
        // Must run before updateCallButton, which reads the phone numbers these calls store.
        updateCollectorData(
            order.state,
            order.header?.employee,
            order.header?.store?.address
        )
        updateClientData(
            order.state,
            order.header?.client,
            order.header?.order_info?.extra?.substitute_type
        )
        updateDeliverymanData(null, null)
        updateButton(order.state)
        updateCallButton(order.header?.order_info?.extra?.substitute_type)
        updateQRUI(order.state)
    }

    /**
     * While the list is empty and the stub is showing, the error text goes onto the stub instead
     * of an alert; otherwise the interface's default handles it.
     */
    override fun onShowUnknownError(lazy: LazyString) {
        lazy.toString(this@DeliveryOrderInfoActivity)
        if (rxDataSource.dataSet.size == 0 && uiStub.isVisible) {
            uiStub.setPrimaryText(lazy.toString(this@DeliveryOrderInfoActivity))
        } else {
            super<MessagebleView>.onShowUnknownError(lazy)
        }
    }

    /**
     * Missing name parts become empty strings, so a collector with neither name gives a single
     * space. The phone is "+" followed by the country code and the number, so with both null it is
     * just "+", which updateCallButton treats as no number. Example: code 7 and phone 9001234567
     * give +79001234567.
     */
    private fun updateCollectorData(state: Int?, collector: APIUser?, address: String?) {
        collectorImage = collector?.img
        if (collector != null) {
            collectorName = "${collector.firstName ?: ""} ${collector.lastName ?: ""}"
            collectorPhoneNumber = "+${collector.countryCode ?: ""}${collector.phone ?: ""}"
        } else {
            collectorName = ""
            collectorPhoneNumber = ""
        }
    }

    /**
     * Builds the client's name and number in the same format as updateCollectorData, and clears
     * the name, the number and the image when client is null.
     */
    private fun updateClientData(state: Int?, client: APIUser?, substituteType: Int?) {
        clientImage = client?.img
        if (client != null) {
            clientName = "${client.firstName ?: ""} ${client.lastName ?: ""}"
            clientPhoneNumber = "+${client.countryCode ?: ""}${client.phone ?: ""}"
        } else {
            clientName = ""
            clientPhoneNumber = ""
        }
    }

    /**
     * Unlike the two methods above, a null deliveryMan leaves the stored name, number and image as
     * they were, and a null img keeps the previous image.
     */
    private fun updateDeliverymanData(state: Int?, deliveryMan: APIUser?) {
        deliveryMan?.img?.let {
            deliverymanImage = it
        }
        if (deliveryMan != null) {
            deliverymanName = "${deliveryMan.firstName ?: ""} ${deliveryMan.lastName ?: ""}"
            deliverymanPhoneNumber =
                "+${deliveryMan.countryCode ?: ""}${deliveryMan.phone ?: ""}"
        }
    }

    /**
     * Hides the action button and resets its tag to 0, then, for each role and state, sets the
     * text, shows the button and stores an action code in tag. Collector: 0→1, 1→2, 2→-1, 3→2.
     * Deliveryman: 5→6. Any other role, including none: 0→-3, 7/8/-2/-3→7, 3→9. Example: a
     * collector at state 3 sees the change button with tag 2, the same code as starting assembly
     * at state 1. A state with no entry keeps the button hidden with tag 0.
     */
    private fun updateButton(state: Int?) {
        deliveryActionBtn.gone()
        deliveryActionBtn.tag = 0
        if (presenter.role == "collector") {
            when (state) {
                0 -> {
                    deliveryActionBtn.text = "Принять к сборке"
                    deliveryActionBtn.visible();
                    deliveryActionBtn.tag = 1
                }
                1 -> {
                    deliveryActionBtn.text = "Начать сборку"
                    deliveryActionBtn.visible();
                    deliveryActionBtn.tag = 2
                }
                2 -> {
                    deliveryActionBtn.text = "Продолжить сборку"
                    deliveryActionBtn.visible();
                    deliveryActionBtn.tag = -1
                }
                3 -> {
                    deliveryActionBtn.text = "Внести изменения"
                    deliveryActionBtn.visible()
                    deliveryActionBtn.tag = 2
                }
            }
        } else if (presenter.role == "deliveryman") {
            when (state) {
                5 -> {
                    deliveryActionBtn.text = "Принять к доставке"
                    deliveryActionBtn.visible()
                    deliveryActionBtn.tag = 6
                }
            }
        } else {
            when (state) {
                0 -> {
                    deliveryActionBtn.text = "Добавить товары"
                    deliveryActionBtn.visible()
                    deliveryActionBtn.tag = -3
                }
                7, 8, -2, -3 -> {
                    deliveryActionBtn.text = "Повторить заказ"
                    deliveryActionBtn.visible()
                    deliveryActionBtn.tag = 7
                }
                3 -> {
                    deliveryActionBtn.text = "Оплатить"
                    deliveryActionBtn.visible()
                    deliveryActionBtn.tag = 9
                }

            }
        }
    }

    /**
     * A collector gets the call button only for a real client number ("+" alone means none) and
     * only when the substitution type is neither 2 nor 3. Every other role gets it when a
     * collector number is present.
     */
    private fun updateCallButton(substititeType: Int?) {
        if (presenter.role == "collector") {
            if (clientPhoneNumber.isNotBlank() && clientPhoneNumber != "+" && substititeType != 2 && substititeType != 3) {
                callBtn.visible()
            } else {
                callBtn.gone()
            }
        } else {
            if (collectorPhoneNumber.isNotBlank() && collectorPhoneNumber != "+") {
                callBtn.visible()
            } else {
                callBtn.gone()
            }
        }
    }

    /**
     * Cancel and QR buttons are for the client role only and start hidden. States 0, 1, 2, 3 and 9
     * show cancel, states 4 to 7 show QR, and no other state shows either.
     */
    private fun updateQRUI(state: Int?) {
        uiQRBtn.gone()
        uiCancelOrder.gone()
        if (presenter.role.isNullOrBlank()) {
            when (state) {
                0, 1, 2, 3, 9 -> uiCancelOrder.visible()
                4, 5, 6, 7 -> uiQRBtn.visible()
            }
        }
    }

    /**
     * Without an order id nothing happens. The collector session starts only when products are
     * present, but the collector screen opens either way.
     */
    internal fun openCollector() {
        val orderId = presenter._order?.header?.id ?: return
        presenter._order?.products?.let { products ->
            presenter.collectorManager
                .startSession(
                    orderId,
                    products,
                    presenter._order?.suggestions ?: emptyList()
                )
        }

        appStartActivity(DeliveryCollectorActivity::class.java) {
            val gson = Gson()
            // Suggestions travel as a JSON array in "extra_suggs_json"; with no suggestions, Gson
            // writes the text null.
            val suggestions = gson.toJson(presenter._order?.suggestions?.toTypedArray())
            putExtra("extra_suggs_json", suggestions)
            // The activity type is "collect" in state 2 and "change" in state 3; other states pass
            // an empty bundle.
            putExtras(Bundle().apply {
                if (presenter._order?.state == 2) {
                    putVioletActivityType("collect")
                } else if (presenter._order?.state == 3) {
                    putVioletActivityType("change")
                }
            })
        }
    }


}
