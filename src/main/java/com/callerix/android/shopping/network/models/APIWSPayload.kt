/*
 * Message payload holding a collection name, tenant id, list item states, an extended item, a
 * short recipe, a state flag, and an order id and state, every one nullable.
 */
package com.callerix.android.shopping.network.models

import com.callerix.android.shopping.models.api.APIItemExtended
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.api.APIRecipeShort

class APIWSPayload(

    val collection: String?,
    val tenant_id: Int?,
    val items: List<APIListItemState>?,
    val item: APIItemExtended?,
    val recipe: APIRecipeShort?,
    val state: Boolean?,
    val order_id: Int?,
    val order_state: Int?

)
