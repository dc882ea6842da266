/*
 * One requested goods line: the item id and its quantity.
 */
package com.callerix.android.shopping.models.v2.scanngo

data class ScanNGoReceiptRequestLine(
        val id: Long,
        val quantity: Float
)
