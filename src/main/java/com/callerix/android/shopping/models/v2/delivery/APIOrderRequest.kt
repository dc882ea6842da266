/*
 * Holds the fields of an order request. Every field is mutable and optional, and lines starts as
 * an empty list rather than null.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIGeolocation

data class APIOrderRequest(
    var address: String? = null,
    var location: APIGeolocation? = null,
    var dt: String? = null,
    var tm: String? = null,
    var store_id: Int? = null,
    var type: Int? = null,
    var lines: List<APIOrderRequestLine> = ArrayList(),
    var comment: String? = null,
    var substitute_type: Int? = null)
