/*
 * Holds a mutable list of barcode items as one value.
 */
package com.callerix.android.shopping.models.api

data class APIFrequentList(
    val item_list: MutableList<APIItemBarcode>
)
