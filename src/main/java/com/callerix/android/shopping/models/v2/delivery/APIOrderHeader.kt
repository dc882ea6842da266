/*
 * Holds a full order header with totals, uuid, full store, order info, traits, and APIUser records
 * for client and employee. Only total is var, and every field is nullable.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.callerix.android.shopping.models.api.APIStore
import com.callerix.android.shopping.models.api.APIUser

data class APIOrderHeader(val id: Int?,
                          var total: APIOrderPlanFact?,
                          val uuid: String?,
                          val store: APIStore?,
                          val order_info: APIOrderInfo?,
                          val traits: APITraits?,
                          val client: APIUser?,
                          val employee: APIUser?)
