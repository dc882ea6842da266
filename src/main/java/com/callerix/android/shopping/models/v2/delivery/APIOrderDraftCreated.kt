/*
 * Holds a created draft's header and its list of service lines.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderDraftCreated(
    val header: APIOrderDraftCreatedHeader?,
    val services: List<APIOrderProduct>?,
)
