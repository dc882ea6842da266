/*
 * Wraps a single mutable, nullable type value.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderTypeRequest(
    var type: Int?
)
