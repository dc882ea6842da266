/*
 * Hosts a full-screen camera scanner view for its subclasses. It requests the camera permission,
 * starts scanning on each resume once that permission is granted, and stops scanning on pause.
 * Decoded codes from the scanner view, and characters typed by a key-event scanner ending in
 * ENTER, both pass through handleResult to the subclass's onHandleScanResult. The activity also
 * keeps the barcode overlay aligned with the view finder, toggles the flash, and maps taps to
 * manual focus areas.
 */
package com.callerix.android.shopping.uicases.scanner

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.AppPermission
import com.callerix.android.shopping.ui.BasePreviewActivity
import com.callerix.android.shopping.ui.bindView
import com.callerix.android.shopping.ui.component.BarcodeOverlay
import com.callerix.android.shopping.ui.gone
import com.callerix.android.shopping.ui.visible
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.scanner.VioletScannerView
import me.dm7.barcodescanner.core.IViewFinder

/**
 * Subclasses implement onHandleScanResult. BVQRScannerActivity calls resumeCameraPreview after a
 * result when it keeps the screen open.
 */
abstract class BaseScannerActivity : BasePreviewActivity(), VioletScannerView.ResultHandler {

	override fun layoutId() = R.layout.activity_scanner

	companion object {
		const val EXTRA_MSG = "key.msg"
	}

	protected val uiMsg             by bindView<TextView>(R.id.msg)
	private  val uiMsgLaserActive   by bindView<TextView>(R.id.uiMsgLaserActive)
	private  val uiBtnClose         by bindView<View>(R.id.btn_close)
	private  val uiOverlay          by bindView<BarcodeOverlay>(R.id.barcode_overlay)
	protected val uiScanner          by bindView<VioletScannerView>(R.id.barcode_scanner)
	private  val uiFlash            by bindView<ImageView>(R.id.btn_flash)

	private var mManualFocusEngaged = false

	override fun onInit(intent: Intent, savedInstanceState: Bundle?) {

		window.setBackgroundDrawableResource(android.R.color.transparent)
		// Existing UI flags are kept by OR-ing in the new ones, so the content is laid out behind
		// the status bar. Older versions use the window fullscreen flag instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			val decorView = window.decorView
			val uiOptions = decorView.systemUiVisibility
			var newUiOptions = uiOptions
			newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			newUiOptions = newUiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			decorView.systemUiVisibility = newUiOptions
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}

		setMsgFromArgs()

		setStatusBarColor(Color.TRANSPARENT)
		setContentTopPadding(0)

		// Scanning is not started here. onResume starts it only when the permission is already
		// granted.
		if (!AppPermission.CAMERA.checkPermissionGranted(this)) {
			AppPermission.CAMERA.requestPermission(this)
		}

		uiBtnClose.setOnClickListener {
			finish()
		}

		// pass the view finder's framing rect to the overlay
		uiScanner.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
			for (childIndex in 0 until uiScanner.childCount) {
				val child = uiScanner.getChildAt(childIndex)
				if (child is IViewFinder) {
					uiOverlay.setBarcodeRect(child.framingRect)
					break
				}
			}
		}

		uiFlash.setOnClickListener {
			flash = !flash
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// When AppPermission.onPermissionGranted returns false, the callback is passed on to
		// super.
		if (!AppPermission.onPermissionGranted(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		}
	}

	override fun onResume() {
		super.onResume()
		// Pairs with stopScan in onPause, so the camera runs only while the activity is resumed.
		checkBarcodeVisibilityState()
		if (uiScanner.isUrovoScan()){
			uiMsgLaserActive.visible()
		} else {
			uiMsgLaserActive.gone()
		}
	}

	private fun checkBarcodeVisibilityState() {
		if (AppPermission.CAMERA.checkPermissionGranted(this)) {
			uiScanner.setResultHandler(this)
			uiScanner.startScan()
		}
	}

	/**
	 * The value is read from the scanner view. The setter also swaps the button icon so it matches
	 * the flash state.
	 */
	private var flash: Boolean
		get() = uiScanner.flash
		private set(value) {
			uiScanner.setFlash(value)
			uiFlash.setImageResource(if (value) R.drawable.ic_flash_on else R.drawable.ic_flash_off)
		}

	fun setMsg(msg: String) {
		uiMsg.text = msg
	}

	abstract fun onHandleScanResult(result: Result)

	open fun onHangleScanNothing() {
	}

	open fun setMsgFromArgs() {
		val orientation = resources.configuration.orientation
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //land
			uiMsg.gone()
		} else {
			// The intent's string extra is read first, then the extras bundle. The message is
			// empty when neither holds one.
			val intentMsg = intent.getStringExtra(EXTRA_MSG) ?: intent.extras?.getString(EXTRA_MSG)
			uiMsg.text = intentMsg ?: ""

			uiMsg.visible()
		}
	}

	override fun onPause() {
		super.onPause()
		uiScanner.stopScan()
	}

	override fun handleResult(result: Result) {
		if (result != null) {
			logDebug("handleResult: " + result.barcodeFormat.toString() + " " + result.text + " - " + result.resultPoints.joinToString())

			onHandleScanResult(result)

		} else {
			onHangleScanNothing()
		}
	}

	fun resumeCameraPreview() {
		uiScanner.resumeCameraPreview(this)
	}

	/**
	 * All touch events are consumed. Only ACTION_DOWN on Lollipop or later triggers focus, and
	 * only while mManualFocusEngaged is false.
	 */
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {


			if (mManualFocusEngaged) {
				return true
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				handleFocus(event)
				return true
			}
		}

		return true
	}

	private fun handleFocus(event: MotionEvent) {
		val x = event.x
		val y = event.y

		val touchMajor = event.touchMajor
		val touchMinor = event.touchMinor

		// The focus rect is centred on the touch point, with width touchMajor and height
		// touchMinor. For example, x=100, y=200, major 40 and minor 20 give (80, 190, 120, 210).
		val touchRect = Rect(
				(x - touchMajor / 2).toInt(),
				(y - touchMinor / 2).toInt(),
				(x + touchMajor / 2).toInt(),
				(y + touchMinor / 2).toInt()
		)

		uiScanner.setManualFocus(touchRect)
	}

	private var btInputBuffer: String = ""

	/**
	 * On each key-up, printable characters are appended to btInputBuffer. ENTER wraps the buffer
	 * in a Result with no raw bytes, no points and the AZTEC format, sends it through
	 * handleResult, and then clears the buffer. Keys B, V, # followed by ENTER yield the text
	 * "BV#". An ENTER with an empty buffer delivers an empty text.
	 */
	override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
		if (event != null && event.action == KeyEvent.ACTION_UP) {
			if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
				val bvQrResult = Result(btInputBuffer, ByteArray(0), arrayOf(), BarcodeFormat.AZTEC)
				handleResult(bvQrResult)
				btInputBuffer = ""
			} else if (event.unicodeChar != 0) {
				btInputBuffer += event.unicodeChar.toChar()
			}
		}

		// ENTER events, both down and up, return false without reaching super, so no other handler
		// sees them.
		if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
			return false
		}

		return super.dispatchKeyEvent(event)
	}

}
