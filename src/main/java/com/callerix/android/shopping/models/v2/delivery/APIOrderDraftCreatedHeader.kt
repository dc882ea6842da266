/*
 * Holds the header returned for a created order draft: id, order info, traits, totals and a short
 * store record. Every field is nullable, and only total can be reassigned.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIStoreShort

data class APIOrderDraftCreatedHeader(val id: Int?,
                                      val order_info: APIOrderInfo?,
                                      val traits: APITraits?,
                                      var total: APIOrderPlanFact?,
                                      val store: APIStoreShort?)
