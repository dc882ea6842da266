/*
 * Holds a nullable client id and binding id, nested in the receipt order status response.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIReceiptOrderStatusBindingResponse(
        val clientId: String?,
        val bindingId: String?
)
