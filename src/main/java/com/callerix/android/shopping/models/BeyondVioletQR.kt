/*
 * Data holder for a store id and an order id, both optional and null by default.
 */
package com.callerix.android.shopping.models

data class BeyondVioletQR(
    val store_id: Int? = null,
    val order_id: Int? = null
)
