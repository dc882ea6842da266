/*
 * Pairs a draft header with its product lines, and either may be null.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderDraftRequest(
    val header: APIOrderDraftHeaderRequest?,
    val products: List<APIOrderLineRequest>?
)
