/*
 * Logs a queued MQDSItem's id, state, timestamp and entity id at debug level.
 */
@file:JvmName("MessageQueueDataStoreKt")

package com.callerix.android.shopping.persistance.mqlist

import com.callerix.android.shopping.utils.logDebug

fun MQDSItem.print() = logDebug("MQ2> id:$id state:$state timestamp:$timestamp entityId:$entityId ")
