/*
 * Runs a full-screen barcode scanning screen for collecting delivery goods: camera scan results,
 * typed barcodes and key-event barcode input all go through the presenter's collectorManager, and
 * the list shown below the scanner is updated through the DeliveryCollectorView callbacks.
 * handleResult is the shared entry for camera and key-event input; it adds the code, asking first
 * when the manager reports a new item, then locks input for delayBetweenScan before resuming the
 * camera preview. updateUI recomputes the purchase button, price total, empty stub and laser hint
 * after loads and list changes. Item taps can open overlay views for linking a blank-barcode line
 * to a product reference or entering its code. A photo of the last line can be taken through the
 * system camera and sent to the presenter as JPEG bytes.
 */
package com.callerix.android.shopping.uicases.scanngo.scanner

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.convertDpIntoPixels
import com.callerix.android.shopping.extensions.getColorCompat
import com.callerix.android.shopping.extensions.getPrice
import com.callerix.android.shopping.extensions.orElse
import com.callerix.android.shopping.interractors.base.asyncUI
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.wrappers.BarcodeGoodsWrapper
import com.callerix.android.shopping.models.wrappers.DefaultGoodsWrapper
import com.callerix.android.shopping.models.wrappers.GoodsWrapper
import com.callerix.android.shopping.ui.BasePresenterActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.createBarcodeManualDialog
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.invisible
import com.callerix.android.shopping.ui.setListenerToViews
import com.callerix.android.shopping.ui.toast
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.ui.adapters.rvhome.SwipeCountTouchHelperCallback
import com.callerix.android.shopping.ui.adapters.v2.AppSimpleAdapter
import com.callerix.android.shopping.ui.component.BarcodeOverlay
import com.callerix.android.shopping.ui.component.StubView
import com.callerix.android.shopping.ui.component.goods.GoodsItemViewDecorator
import com.callerix.android.shopping.ui.component.goods.ScanNGoGoodsItemBehavior
import com.callerix.android.shopping.uicases.delivery.showinfoforcollector.ShowInfoForCollectorView
import com.callerix.android.shopping.uicases.delivery.showreferenceview.ShowReferenceForCollectorView
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.scanner.VioletScannerView
import me.dm7.barcodescanner.core.IViewFinder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import com.callerix.android.shopping.ui.UIRequestCode

class DeliveryCollectorActivity : BasePresenterActivity<DeliveryCollectorPresenter>(),
    DeliveryCollectorView, View.OnClickListener, GoodsItemViewDecorator.GoodsItemActionListener,
    VioletScannerView.ResultHandler {

    private val uiScannerHolder by bindView<View>(R.id.uiScannerHolder)
    private val uiBarcodeScanner by bindView<VioletScannerView>(R.id.uiBarcodeScanner)
    private val uiBarcodeOverlay by bindView<BarcodeOverlay>(R.id.uiBarcodeOverlay)
    private val uiMsgLaserActive by bindView<TextView>(R.id.uiMsgLaserActive)
    private val uiBtnClose by bindView<View>(R.id.uiBtnClose)
    private val uiBtnFlash by bindView<ImageView>(R.id.uiBtnFlash)
    private val uiRecycler by bindView<RecyclerView>(R.id.uiRecycler)
    private val uiBtnPurchase by bindView<TextView>(R.id.uiBtnPurchase)
    private val uiStub by bindView<StubView>(R.id.uiStub)
    private val uiBtnTakePicture by bindView<View>(R.id.uiBtnTakePicture)
    private val uiBtnAdd by bindView<View>(R.id.uiBtnAdd)
    private val uiProgress by bindView<ProgressBar>(R.id.uiProgress)

    private val uiPriceSummary by bindView<TextView>(R.id.uiPriceSummary)


    /**
     * Created on first use so the decorator receives this activity as its GoodsItemActionListener;
     * each row gets a fresh ScanNGoGoodsItemBehavior from the factory lambda.
     */
    private val adapter: AppSimpleAdapter<GoodsWrapper> by lazy {
        AppSimpleAdapter<GoodsWrapper>(
            GoodsItemViewDecorator(this, { ScanNGoGoodsItemBehavior() })
        )
    }

    /**
     * Milliseconds that input stays locked after each handled scan before the camera preview is
     * resumed in handleResult.
     */
    private val delayBetweenScan = 600L

    lateinit var item: BarcodeGoodsWrapper

    override fun createPresenter(arguments: Bundle?, savedInstanceState: Bundle?): DeliveryCollectorPresenter {
        return instanceDeliveryCollectorPresenter()
    }

    override fun layoutId() = R.layout.activity_scanngo_scaner

    @SuppressLint("CheckResult")
    override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
        window.setBackgroundDrawableResource(R.color.white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar so the scanner can reach the top edge; older
            // releases fall back to a plain full-screen flag.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        uiBarcodeOverlay.proportionWidthToHeight = 2.5f
        // 35% opacity on a 0–255 scale: 0.35 * 255 = 89.25, truncated to 89.
        uiBarcodeOverlay.overlayAlpha = (.35f * 255).toInt()

        val width = resources.displayMetrics.widthPixels
        // Scanner area takes a 16:10 aspect of the screen width, e.g. a 1080 px wide screen gives
        // 675 px.
        val height = width / 16.0 * 10.0
        uiScannerHolder.layoutParams?.let { lp ->
            lp.height = height.toInt()
            uiScannerHolder.layoutParams = lp
        }
        (uiRecycler.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            lp.topMargin = height.toInt() - resources.convertDpIntoPixels(10)
            uiRecycler.layoutParams = lp
        }

        setStatusBarColor(Color.TRANSPARENT)

        // After each layout pass, finds the scanner's view finder child and copies its framing
        // rectangle to the overlay, so the overlay's cut-out follows the actual scan area.
        uiBarcodeScanner.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            for (i in 0 until uiBarcodeScanner.childCount) {
                val child = uiBarcodeScanner.getChildAt(i)
                if (child is IViewFinder) {
                    uiBarcodeOverlay.setBarcodeRect(child.framingRect)
                    break
                }
            }
        }

        uiRecycler.layoutManager = LinearLayoutManager(this)
        uiRecycler.adapter = adapter

        // Swipe gestures on rows are handled by a callback that works with both the adapter and
        // collectorManager, using the manager's change stream.
        val touchHelperCallback = SwipeCountTouchHelperCallback(
            this,
            adapter,
            presenter.collectorManager.observeChanged,
            presenter.collectorManager
        )
        ItemTouchHelper(touchHelperCallback)
            .attachToRecyclerView(uiRecycler)

        // Loading toggles the progress bar and the close button's clickability through
        // onRefreshing and onRefreshFinished.
        presenter.loading.subscribe {
            if (it) onRefreshing()
            else onRefreshFinished()
        }
        presenter.confirmed.subscribe {
            finish()
        }
        // The photo button is shown only while lastItemId is non-zero, since a photo is attached
        // to the last collected line.
        presenter.collectorManager.lastItemId.asyncUI().subscribe {
            if (it == 0) {
                uiBtnTakePicture.invisible()
            } else {
                uiBtnTakePicture.visible()
            }
        }

        setListenerToViews(
            uiBtnClose,
            uiBtnFlash,
            uiBtnPurchase,
            uiBtnTakePicture,
            uiBtnAdd
        )
        if (!AppPermission.CAMERA.checkPermissionGranted(this)) {
            AppPermission.CAMERA.requestPermission(this)
        }
        // Syncs the flash icon with the scanner's current flash state.
        updateFlash()

        uiBtnTakePicture.invisible()
        uiBtnClose.isClickable = true

        // A newly scanned item carrying a product id may open the reference-picking overlay.
        subscribe(presenter.collectorManager.newItemWithProductId) { item ->
            onShowReferencesForCollector(item)
        }

    }

    override fun onResume() {
        super.onResume()
        // Screen stays on only while the activity is resumed; onPause clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        checkBarcodeVisibilityState()
        updateUI()
    }

    private fun checkBarcodeVisibilityState() {
        // Scanning starts only once the camera permission is held; without it the scanner stays
        // idle until a later resume.
        if (AppPermission.CAMERA.checkPermissionGranted(this)) {
            uiBarcodeScanner.setResultHandler(this)
            uiBarcodeScanner.startScan()
        }
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        uiBarcodeScanner.stopScan()
    }

    override fun onSetList(list: List<GoodsWrapper>) {
        adapter.setData(list)
    }

    override fun onUpdateSummaryPrice(notEmpty: Boolean, summaryPrice: Double, summaryPriceRaw: Double) {

    }

    override fun onRefreshing() {
        uiProgress.visibility = View.VISIBLE
        // Closing is blocked while a load runs and re-enabled in onRefreshFinished.
        uiBtnClose.isClickable = false
    }

    override fun onRefreshFinished() {
        uiProgress.visibility = View.GONE
        uiBtnClose.isClickable = true
        updateUI()
    }

    /**
     * Returns false as soon as one line fails the check. A line passes only if it is a
     * BarcodeGoodsWrapper and either its barcode is empty, or its status is 2 and resultPrice is
     * at least 0.001. Example: barcode "123", status 2, price 0.0 fails; any non-barcode wrapper
     * fails because the null barcode differs from "". An empty list returns true.
     */
    private fun isAllHavePrice(): Boolean {
        for (it in presenter.goods) {
            if ((it as? BarcodeGoodsWrapper)?.barcode != "" && ((it !is BarcodeGoodsWrapper || it.status != 2 || it.resultPrice < 0.001f)))
                return false
        }
        return true
    }

    private fun updateUI() {
        // The presenter's mode "change" selects the edit wording for the button; any other mode
        // gets the finish wording.
        if (presenter.mode == "change") {
            uiBtnPurchase.text = "Внести изменения"
        } else {
            uiBtnPurchase.text = "Завершить сборку"
        }
        // With nothing collected the button is disabled and grey and the total is blank; otherwise
        // it is enabled, with the accent colour only when every line passes isAllHavePrice.
        if (presenter.getCollectedCount() != 0) {
            if (isAllHavePrice()) uiBtnPurchase.setBackgroundColor(getColorCompat(R.color.colorAccent))
            else uiBtnPurchase.setBackgroundColor(getColorCompat(R.color.app_grey))
            uiBtnPurchase.isEnabled = true
            uiPriceSummary.text = getPrice(presenter.getPriceSummary())
        } else {
            uiBtnPurchase.setBackgroundColor(getColorCompat(R.color.app_grey))
            uiBtnPurchase.isEnabled = false
            uiPriceSummary.text = ""
        }
        // The stub is shown only when the adapter holds no rows.
        if (adapter.itemCount != 0) uiStub.visibility = View.GONE
        else uiStub.visibility = View.VISIBLE

        // The laser hint appears only when the scanner reports the hardware scan mode.
        if (uiBarcodeScanner.isUrovoScan()) uiMsgLaserActive.visible()
        else uiMsgLaserActive.gone()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.uiBtnClose -> onBackPressed()
            R.id.uiBtnFlash -> {
                // Flips the flash, then refreshes the icon so it matches the new state.
                uiBarcodeScanner.flash = !uiBarcodeScanner.flash
                updateFlash()
            }
            R.id.uiBtnPurchase -> {
                // Confirmation is offered only when every line has a price; otherwise a message
                // explains why completion is refused.
                if (isAllHavePrice()) {
                    val title = if (presenter.mode == "change") {
                        "Внести изменения?"
                    } else {
                        "Завершить сборку?"
                    }
                    AlertDialog.Builder(this)
                        .setTitle(title)
                        .setNegativeButton("Да") { dialog, which -> presenter.confirm() }
                        .setPositiveButton("Отмена") { dialog, which -> dialog.dismiss() }
                        .show()

                } else {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.msg_scanngo_not_have_price)
                        .setPositiveButton(R.string.common_definitely) { dialog, which -> dialog.dismiss() }
                        .show()
                }
            }

            R.id.uiBtnTakePicture -> {
                // Missing storage permission triggers a request; the photo is then taken from
                // onRequestPermissionsResult once the grant is reported.
                if (!AppPermission.STORAGE_READ.checkPermissionGranted(this))
                    AppPermission.STORAGE_READ.requestPermission(this)
                else
                    dispatchTakePictureIntent()
            }
            R.id.uiBtnAdd -> {
                createBarcodeManualDialog(R.string.dialog_barcode_enter_sku) { barcode, qty ->
                    if (barcode.length <= 1) {
                        toast(R.string.err_barcode_last_4_enter)
                        return@createBarcodeManualDialog
                    }
                    // An unknown SKU needs confirmation before addManual runs; a known one is
                    // added straight away.
                    if (presenter.collectorManager.isNewItemBySKU(barcode)) {
                        AlertDialog.Builder(this)
                            .setTitle("Добавить новый товар?")
                            .setPositiveButton("Да") { dialog, i ->
                                presenter.collectorManager.addManual(barcode, qty)
                            }
                            .setNegativeButton("Отмена") { dialog, i ->
                                dialog.dismiss()
                            }
                            .show()
                        return@createBarcodeManualDialog
                    }
                    presenter.collectorManager.addManual(barcode, qty)
                }.show()

            }
        }
    }

    private fun updateFlash() {
        uiBtnFlash.setImageResource(
            if (uiBarcodeScanner.flash) R.drawable.ic_flash_on
            else R.drawable.ic_flash_off
        )
    }

    override fun onActionHappened(key: Int, goods: GoodsWrapper) {
        when (key) {
            // The row is removed from the adapter at once, before the presenter is told of the
            // deletion.
            R.id.action_delete, R.id.delete -> {
                adapter.delete(goods)
                presenter.onDelete(goods)
            }
            R.id.action_long_press -> {
                (goods as? BarcodeGoodsWrapper)?.let {
                    // Only lines without a barcode open the manual entry dialog; the flow matches
                    // the add button's, including the length check and new-item confirmation.
                    if (it.barcode.isBlank()) {
                        createBarcodeManualDialog(R.string.dialog_barcode_enter_sku) { barcode, qty ->
                            if (barcode.length <= 1) {
                                toast(R.string.err_barcode_last_4_enter)
                                return@createBarcodeManualDialog
                            }
                            if (presenter.collectorManager.isNewItemBySKU(barcode)) {
                                AlertDialog.Builder(this)
                                    .setTitle("Добавить новый товар?")
                                    .setPositiveButton("Да") { dialog, i ->
                                        presenter.collectorManager.addManual(barcode, qty)
                                    }
                                    .setNegativeButton("Отмена") { dialog, i ->
                                        dialog.dismiss()
                                    }
                                    .show()
                                return@createBarcodeManualDialog
                            }
                            presenter.collectorManager.addManual(barcode, qty)
                        }.show()
                    }
                }
            }
            R.id.action_tap -> {
                (goods as? BarcodeGoodsWrapper)?.let {
                    // Tapping a line without a barcode opens the product info overlay for it.
                    if (it.barcode.isBlank()) {
                        onShowInfoForCollector(it)
                    }
                }
            }
        }
    }

    /**
     * Builds a full-screen overlay listing blank-barcode lines whose item has the same product_id
     * as the new item, plus a final entry for adding a new product. Nothing is shown when no such
     * line exists, or when a view with the item's id is already in the parent, which keeps
     * repeated emissions from stacking overlays. Tapping an entry with a non-zero id links item.id
     * to it through setReference; the appended entry is built with id 0 and so only closes the
     * overlay.
     */
    private fun onShowReferencesForCollector(item: APIItemExtended) {
        val referenceList = presenter.collectorManager.goods.filter {
            val it = it as BarcodeGoodsWrapper
            it.barcode.isBlank() && (it.apiItem() != null && it.apiItem()?.product_id == item.product_id)
        }
        if (referenceList.isEmpty()) return
        val parent = findViewById<View>(R.id.uiCoordinator) as ViewGroup
        parent.findViewById<ShowReferenceForCollectorView>(item.id)?.let { return }

        val referenceView = ShowReferenceForCollectorView(parent, this)
        referenceView.id = item.id
        referenceView.setImage(item.img)
        referenceView.setTitle(item.name)
        referenceView.setReferences(referenceList + listOf(
            DefaultGoodsWrapper(
                0,
                item = APIItemExtended(
                    name = "Добавить новый товар"
                )
            )
        ))
        subscribe(referenceView.referenceItemTap) {
            val refId = it.id
            if (refId != null && refId != 0)
                presenter.collectorManager.setReference(item.id, refId)

            parent.removeView(referenceView)
        }
        parent.addView(referenceView, ConstraintLayout.LayoutParams(-1, -1))
    }

    /**
     * Shows an overlay with the item's image, name and suggestions for the same product. A
     * suggestion is kept when its item_id is null or differs from this item's id and its
     * product_id is non-null and equal, e.g. item id 7 with product 3 keeps entries (id 9, product
     * 3) but drops (id 7, product 3) and (id 9, product null).
     */
    private fun onShowInfoForCollector(item: BarcodeGoodsWrapper) {
        val parent = findViewById<View>(R.id.uiCoordinator) as ViewGroup
        val referenceView = ShowInfoForCollectorView(parent, this)
        referenceView.setImage(item.apiItem().img)
        referenceView.setTitle(item.apiItem().name)

        // other items of the same product
        referenceView.setSuggestions(presenter.suggestions.filter {
            (it.item_id == null || it.item_id != item.apiItem().id) &&
                (it.product_id != null && it.product_id == item.apiItem().product_id)
        })

        // Tapping the code field reuses the long-press path, which opens manual barcode entry for
        // this blank-barcode line.
        subscribe(referenceView.codeTap) {
            onActionHappened(R.id.action_long_press, item)
        }
        parent.addView(referenceView, ConstraintLayout.LayoutParams(-1, -1))
    }

    override fun handleResult(result: Result) {
        result?.let {
            // Unknown codes are added only after the user confirms; known codes go to the
            // presenter immediately.
            if (presenter.collectorManager.isNewItem(it.text)) {
                AlertDialog.Builder(this)
                    .setTitle("Добавить новый товар?")
                    .setPositiveButton("Да") { dialog, i ->
                        presenter.onAddScannedProduct(it)
                    }
                    .setNegativeButton("Отмена") { dialog, i ->
                        dialog.dismiss()
                    }
                    .show()
                return@let
            }
            presenter.onAddScannedProduct(it)
        }
        // Runs for both known and new codes: input is locked, and after delayBetweenScan the lock
        // is lifted and the camera preview resumes so the next code can be read.
        onLock()
        uiRecycler.postDelayed({
            onUnlock()
            uiBarcodeScanner.resumeCameraPreview(this)
        }, delayBetweenScan)
    }

    override fun onLock() {
        lockWithDialog()
    }

    override fun onUnlock() {
        unlockWithDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the camera intent started in dispatchTakePictureIntent; the photo
        // is read from the file path saved before launch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (::fullSizeImgPath.isInitialized) {
                try {
                    val bitmap = BitmapFactory.decodeFile(fullSizeImgPath)
                    if (bitmap != null) {
                        val stream = ByteArrayOutputStream()
                        // The decoded full-size image is re-encoded as JPEG at quality 100 and its
                        // bytes are sent to the presenter as the order line photo.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        val byteArray: ByteArray = stream.toByteArray()
                        presenter.sendOrderLinePhoto(byteArray)
                    }
                } catch (e: OutOfMemoryError) {
                }
            }
        }

        // A result of RESULT_CLOSE_CHAIN carrying BREAK_CHAIN_BOOL = true is only logged and not passed to
        // super. Every other result goes to super.
        if (resultCode == UIRequestCode.RESULT_CLOSE_CHAIN &&
            data?.getBooleanExtra(BREAK_CHAIN_BOOL, false).orElse(false)
        ) {
            logDebug("Break chain caught")
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onItemAdded(goods: GoodsWrapper, pos: Int) {
        // Puts the row at the given position and scrolls so it sits at the top of the list.
        adapter.put(pos, goods)
        (uiRecycler.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
        updateUI()
    }

    override fun onItemChanged(goods: GoodsWrapper, pos: Int) {
        adapter.put(pos, goods)
        updateUI()
    }

    override fun onItemRemoved(goods: GoodsWrapper) {
        adapter.delete(goods)
        updateUI()
    }

    /**
     * While true, a touch-down returns before any focus handling.
     */
    private var mManualFocusEngaged = true // TODO Возможно переделать

    /**
     * Every touch event is reported as consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            if (mManualFocusEngaged) {
                return true
            }
            if (Build.VERSION.SDK_INT >= 21) {
                handleFocus(event)
            }
        }
        return true
    }

    @TargetApi(21)
    private fun handleFocus(event: MotionEvent) {


        val viewWidth = uiBarcodeScanner.width
        val viewHeight = uiBarcodeScanner.height
        // The rectangle is mirrored from the opposite corner of the scanner view and sized by the
        // touch ellipse; e.g. a 1000×600 view touched at (200, 100) with touchMajor 40 and
        // touchMinor 20 gives left 780, top 490, right 820, bottom 510.
        val focusRect = Rect(
            (viewWidth - event.x - event.touchMajor / 2).toInt(), (viewHeight - event.y - event.touchMinor / 2).toInt(), (viewWidth - event.x + event.touchMajor / 2).toInt(), (viewHeight - event.y + event.touchMinor / 2).toInt()
        )
    }

    /**
     * Set in dispatchTakePictureIntent and read in onActivityResult, which checks isInitialized
     * first because no photo may have been started.
     */
    lateinit var fullSizeImgPath: String
    lateinit var fullSizeImgURI: Uri

    @Throws(IOException::class)
    private fun createTempPhotoFile(type: String = Environment.DIRECTORY_PICTURES, prefix: String = "IMG_", ext: String = "jpg"): File {
        return File.createTempFile(
            prefix + System.currentTimeMillis(), ".$ext", getExternalFilesDir(type)
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // When AppPermission reports the request as granted, the camera intent is launched; any
        // other result goes to super.
        if (AppPermission.onPermissionGranted(requestCode, permissions, grantResults))
            dispatchTakePictureIntent()
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Does nothing when no activity can handle image capture or the temp file cannot be created.
     * Otherwise it stores the file's path and URI, passes a FileProvider content URI as the output
     * target so the camera can write to the app's file, and starts the capture with request code
     * 1.
     */
    private fun dispatchTakePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(packageManager)?.also {
                val photoFile: File? = try {
                    createTempPhotoFile()
                } catch (ex: IOException) {
                    null
                }
                photoFile?.apply {
                    fullSizeImgURI = Uri.fromFile(photoFile)
                    fullSizeImgPath = photoFile.absolutePath
                }
                photoFile?.also {
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "com.beyondviolet.goodchoice.fileprovider",
                        photoFile
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, 1)
                }
            }
        }
    }

    /**
     * Collects characters from key events until Enter arrives, so a scanner that types codes as
     * keystrokes feeds the same path as camera scans.
     */
    private var btInputBuffer = ""

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_UP) {

            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // The buffer is wrapped in a zxing Result with no raw bytes or result points; the
                // AZTEC format is only a placeholder since just the text is read. For keys '4',
                // '6', '0' then Enter, handleResult receives "460" and the buffer is cleared.
                handleResult(com.google.zxing.Result(btInputBuffer, byteArrayOf(), arrayOf(), BarcodeFormat.AZTEC))
                btInputBuffer = ""
            } else {
                // Keys with no printable character, such as Shift, report unicodeChar 0 and are
                // not added.
                if (event.unicodeChar != 0) btInputBuffer += event.unicodeChar.toChar()
            }
        }
        // Enter presses and releases are not passed on, so focused views do not act on the
        // scanner's terminating Enter.
        if (event?.keyCode == KeyEvent.KEYCODE_ENTER) return false
        return super.dispatchKeyEvent(event)
    }

    companion object {
        const val EXTRA_SUGGS_JSON = "extra_suggs_json"
        /**
         * Extra checked with result code RESULT_CLOSE_CHAIN in onActivityResult.
         */
        const val BREAK_CHAIN_BOOL = "ex_break_chain_ScanAndGoScannerActivity"
    }


}
