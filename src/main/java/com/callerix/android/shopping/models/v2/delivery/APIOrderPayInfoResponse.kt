/*
 * Groups an order's payment receipts, its merchant and its store into one value; each may be null,
 * and only merchant cannot be reassigned.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIStoreShortBase

data class APIOrderPayInfoResponse (
        var receipts: APIOrdersIdPayReceiptsResponse?,
        val merchant: APIReceiptResponseMerchant?,
        var store: APIStoreShortBase?
        )
