/*
 * Request pairing a non-null id with the items to set.
 */
package com.callerix.android.shopping.network.models

class MQSetItemsRequest(
        val id: Long,

        val items: List<MQSetItemRequest>
)
