/*
 * Builds the chat view model from the activity intent's JSON extra, or from an empty string when
 * the extra is absent.
 */
@file:JvmName("DeliveryChatViewModelKt")

package com.callerix.android.shopping.uicases.delivery.chat

fun DeliveryChatActivity.instanceDeliveryChatViewModel(): DeliveryChatViewModel {

    val orderJson = intent.getStringExtra("extra_json") ?: ""

    return DeliveryChatViewModel(orderJson, this@instanceDeliveryChatViewModel)
}
