/*
 * Kinds of message-queue entities, each paired with a fixed integer code.
 */
package com.callerix.android.shopping.managers

enum class MQEntityType(val value: Int) {
    FAVE(0),
    RECIPE_FAVE(1),
    TRACK_EVENT(2),
    RATE(3),
    COMMENT(4),
    POLL(5),
    ORDER_RATE(6)
}
