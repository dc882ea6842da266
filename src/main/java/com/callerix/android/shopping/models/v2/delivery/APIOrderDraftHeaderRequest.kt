/*
 * Header part of a draft request: a store id and order info.
 */
package com.callerix.android.shopping.models.v2.delivery

data class APIOrderDraftHeaderRequest(var store_id: Int?,
                                      var order_info: APIOrderInfo?
)
