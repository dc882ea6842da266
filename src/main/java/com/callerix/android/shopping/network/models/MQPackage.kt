/*
 * Turns a batch of stored queue items into one outgoing package, building an MQMessage for each
 * item with a label and payload chosen by the entity type shared by the whole batch. For favorite
 * and recipe favorite batches the payload is built from the item's entity id and from whether its
 * entity text is non-empty. The other handled types parse the stored entity text with Gson as a
 * ready-made MQPayload. Items keep their order, and a null or unhandled type adds no messages. Two
 * simpler constructors build an empty package or a package holding a single message.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.Gson
import com.callerix.android.shopping.managers.MQEntityType
import com.callerix.android.shopping.persistance.mqlist.MQDSItem

class MQPackage {

    var id: Long? = null

    /**
     * Only the no-argument constructor leaves this null; the other two constructors always assign
     * a list, which may be empty.
     */
    var messages: List<MQMessage>? = null

    constructor() {
        id = null
        messages = null
    }

    constructor(id: Long?, item: MQMessage) {
        this.id = id
        this.messages = listOf(item)
    }

    /**
     * The single type is applied to every item in the batch, and gson is used only by the
     * JSON-backed branches.
     */
    constructor(gson: Gson, type: Int?, id: Long?, items: List<MQDSItem>) {
        this.id = id
        val mqMessages: MutableList<MQMessage> = mutableListOf()
        items.forEach { item ->
            val message: MQMessage? = when {
                (type != null) && type == MQEntityType.FAVE.value -> {
                    // toIntOrNull sends a null item_id when the id is not numeric (for example
                    // "abc"), and state is true for any non-empty entity and false for an empty
                    // one.
                    val payload = MQPayload(
                        "favorites",
                        item.entityId.toIntOrNull(),
                        null,
                        item.entity.isNotEmpty()
                    )
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "favorite",
                        payload
                    )
                }
                (type != null) && type == MQEntityType.RECIPE_FAVE.value -> {
                    // This is the favorite case again, but the parsed id goes to recipe_id and
                    // item_id stays null.
                    val payload = MQPayload(
                        "favorites",
                        null,
                        item.entityId.toIntOrNull(),
                        item.entity.isNotEmpty()
                    )
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "recipe_favorite",
                        payload
                    )
                }
                (type != null) && type == MQEntityType.TRACK_EVENT.value -> {
                    // Gson fills only the keys that appear in the entity JSON, and malformed JSON
                    // throws out of the constructor, so no package is built.
                    val payload =
                        gson.fromJson(item.entity, MQPayload::class.java)
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "event",
                        payload
                    )
                }
                (type != null) && type == MQEntityType.RATE.value -> {
                    // Same parsing as the event branch; only the message label differs.
                    val payload =
                        gson.fromJson(item.entity, MQPayload::class.java)
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "rate",
                        payload
                    )
                }
                (type != null) && type == MQEntityType.COMMENT.value -> {
                    val payload =
                        gson.fromJson(item.entity, MQPayload::class.java)
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "comment",
                        payload
                    )
                }
                (type != null) && type == MQEntityType.POLL.value -> {
                    val payload =
                        gson.fromJson(item.entity, MQPayload::class.java)
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "poll",
                        payload
                    )
                }
                (type != null) && type == MQEntityType.ORDER_RATE.value -> {
                    val payload =
                        gson.fromJson(item.entity, MQPayload::class.java)
                    MQMessage(
                        item.uuid,
                        item.timestamp,
                        item.lat,
                        item.lng,
                        "order.rate",
                        payload
                    )
                }
                else -> null
            }
            // Only the else branch yields null, so an item is skipped just when the batch type
            // matches no branch.
            if (message != null) {
                mqMessages.add(message)
            }
        }

        // Assigned even when empty, so this constructor never leaves messages null.
        this.messages = mqMessages
    }
}
