/*
 * Response carrying a non-null id and ts with a reassignable list of item states.
 */
package com.callerix.android.shopping.network.models

import com.callerix.android.shopping.models.api.APIListItemState

class MQSetItemsResponse(
        val id: Long,

        val ts: Double,

        var states: List<APIListItemState>
)
