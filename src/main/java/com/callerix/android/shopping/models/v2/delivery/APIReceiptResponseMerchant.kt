/*
 * Holds nullable merchant details for a receipt, with snake_case field names kept as they stand.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIReceiptResponseMerchant(
    val id: String?,
    val legal_entity: String?,
    val gateway_url: String?,
    val login: String?
)
