/*
 * Shows a toast when the scanner button is pressed; nothing else happens.
 */
package com.callerix.android.shopping.uicases.delivery.orders

import com.callerix.android.shopping.ui.toast

fun DeliveryOrdersActivity.onBtnScanner() {
	toast("no found homescanner.GoodsScannerActivity")
}
