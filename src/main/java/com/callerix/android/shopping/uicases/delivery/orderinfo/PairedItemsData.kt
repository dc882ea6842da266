/*
 * Groups order products that are shown together as one table row.
 */
package com.callerix.android.shopping.uicases.delivery.orderinfo

import com.callerix.android.shopping.models.v2.delivery.APIOrderProduct

data class PairedItemsData(
    var pair: List<APIOrderProduct> = mutableListOf()
)
