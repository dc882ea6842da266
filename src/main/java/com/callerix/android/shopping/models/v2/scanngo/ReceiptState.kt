package com.callerix.android.shopping.models.v2.scanngo

/**
 * State of a Scan&Go receipt; id is the "state" value of the receipt JSON. UNKNOWN is only given
 * locally, to receipts built on the device.
 */
enum class ReceiptState(val id: Int) {
    NEW(0),
    CONFIRMED(1),
    PAID(2),
    UNKNOWN(-1)
}
