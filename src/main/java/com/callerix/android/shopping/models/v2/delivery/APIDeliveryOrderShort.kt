/*
 * A short delivery order whose fields are all nullable; toAPIOrder expands it into a sparse
 * APIOrder that carries only these values.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIStoreShort

data class APIDeliveryOrderShort(
    val id: Int?,
    val type: Int?,
    val address: String?,
    val dt: String?,
    val tm: String?,
    val amount: Float?,
    val currency: String?,
    val state: Int?,
    val store: APIStoreShort?,
    val comment: String?,
)
