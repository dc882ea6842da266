/*
 * Builds MQListItem queue records from PersonalGoodsWrapper and logs their key fields. toMQItem
 * copies ids and quantity from the wrapped item, turns booleans into 0/1, and serializes freetext
 * with the shared gson.
 */
@file:JvmName("MQListItemKt")

package com.callerix.android.shopping.persistance.mqlist

import com.callerix.android.shopping.di.gson
import com.callerix.android.shopping.models.wrappers.PersonalGoodsWrapper
import com.callerix.android.shopping.utils.logDebug

fun MQListItem.print() = logDebug("MQ> id:$id listItemId:$listItemId quantity:$quantity isMarked:$isMarked prefPiece:$prefPiece state:$state timestamp:$timestamp ")


/**
 * Queue fields (id, state, timestamp, packageId, lat, lng, tag) are left at zero or empty here.
 */
fun PersonalGoodsWrapper.toMQItem(): MQListItem {
    val isMarked = if (item.is_marked) 1 else 0
    // A missing apiItem or tenant yields 0, the same as false.
    val prefPiece = if (apiItem()?.tenant?.prefer_piece_quantity == true) 1 else 0

    // Null freetext stays null instead of becoming a JSON string.
    val freetext = item.freetext?.let { gson.toJson(it) }
    // item_id falls back to 0 when the nested item is null.
    return MQListItem(
        id = 0,
        product_id = item.product_id,
        item_id = item.item?.id ?: 0,
        listItemId = item.id,
        tenant_id = item.tenant_id,
        quantity = item.quantity,
        isMarked = isMarked,
        prefPiece = prefPiece,
        state = 0,
        timestamp = 0.0,
        packageId = 0L,
        lat = 0.0,
        lng = 0.0,
        tag = "",
        freetext = freetext
    )

}
