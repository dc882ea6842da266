/*
 * Holds details of the last order: its store, id, formatted time and a removal flag.
 */
package com.callerix.android.shopping.managers

import com.callerix.android.shopping.models.api.APIStoreShortBase

data class LastOrderData(
    var store: APIStoreShortBase? = null,
    var restrictedOrCantBuyWasRemoved: Boolean = false,
    var lastOrderId: Int? = null,
    var dateTimeFormatted: String = ""
)
