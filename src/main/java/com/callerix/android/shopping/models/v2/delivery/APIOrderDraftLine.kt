/*
 * Holds one priced line of an order draft: name, ids, sku, currency, quantity, prices and amounts,
 * all nullable.
 */
package com.callerix.android.shopping.models.v2.delivery

/**
 * Only amount_discount is var, so it alone can be reassigned after construction.
 */
data class APIOrderDraftLine(val name: String?,
                             val ref_id: Int?,
                             val line_number: Int?,
                             val sku: String?,
                             val currency: String?,
                             val quantity: Float?,
                             val price: Float?,
                             val result_price: Float?,
                             val amount: Float?,
                             var amount_discount: Float?
)
