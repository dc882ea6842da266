/*
 * Holds two optional payment receipts for an order, one for products and one for delivery.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrdersIdPayReceiptsResponse(
        val products: APIOrdersIdPayReceiptResponse?,
        val delivery: APIOrdersIdPayReceiptResponse?
)
