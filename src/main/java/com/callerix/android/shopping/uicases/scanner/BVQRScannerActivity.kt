/*
 * Scans QR codes only and turns the scanned text into a type string plus a JSON string, which are
 * returned to the caller through the extras below. Two text forms are accepted: an order-close URL
 * and a "BV#<type>{json}" payload. Any other text shows a toast and resumes the camera preview so
 * that scanning continues.
 */
package com.callerix.android.shopping.uicases.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.zxing.Result
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.finishWithResult
import com.callerix.android.shopping.ui.toast

class BVQRScannerActivity : BaseScannerActivity() {

	companion object {
		const val BVQR_EXTRA_TYPE = "bvqr_extra_type"
		const val BVQR_EXTRA_JSON = "bvqr_extra_json"
	}

	override fun onInit(intent: Intent, savedInstanceState: Bundle?) {
		super.onInit(intent, savedInstanceState)
		uiScanner.setOnlyQR()
	}

	override fun onHandleScanResult(result: Result) {
		result.text?.let {

			val ordersUrlPrefix = "https://shop.example/collector/orders/"
			// For example, the prefix followed by "42/close/" gives order id 42 and the JSON
			// {"order_id":42}. The return exits onHandleScanResult itself, because let is inline,
			// so the preview is not resumed. A non-numeric id falls through to the "BV#" check
			// below.
			if (it.startsWith(ordersUrlPrefix)) {
				// <prefix><order id>/close/
				val fromIdx = ordersUrlPrefix.length
				val toIdx = it.indexOf("/close/")
				if (toIdx >= fromIdx) {
					val orderId = it.substring(fromIdx, toIdx).toLongOrNull()

					if (orderId != null) {
						val js = """{"order_id":$orderId}"""
						finishWithResult(Activity.RESULT_OK) {
							putExtra(BVQR_EXTRA_TYPE, "order_close")
							putExtra(BVQR_EXTRA_JSON, js)
						}
						return
					}
				}
			}

			if (it.startsWith("BV#")) {
				val zeroIndex = it.indexOf("{")
				if (zeroIndex < 0) {
					toast(R.string.msg_bv_qr_none)
				} else {
					// Index 3 skips "BV#". For example, "BV#pay{"a":1}" yields the type "pay" and
					// the JSON "{"a":1}".
					val intentType = it.substring(3, zeroIndex)
					val intentJson = it.substring(zeroIndex)
					finishWithResult(Activity.RESULT_OK) {
						putExtra(BVQR_EXTRA_TYPE, intentType)
						putExtra(BVQR_EXTRA_JSON, intentJson)
					}
				}
			} else {
				toast(R.string.msg_bv_qr_none)
			}
		}
		resumeCameraPreview()
	}

}
