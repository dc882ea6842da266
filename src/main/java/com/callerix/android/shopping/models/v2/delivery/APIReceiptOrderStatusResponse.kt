/*
 * Wraps an optional binding, declared var so it can be replaced after construction.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIReceiptOrderStatusResponse(
        var binding: APIReceiptOrderStatusBindingResponse?
)
