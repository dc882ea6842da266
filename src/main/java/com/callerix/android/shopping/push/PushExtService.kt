/*
 * Handles an incoming Firebase data message by reading its fields, recording the type (and the
 * content of info pushes) in PushPrefs, setting the launcher badge and broadcasting a
 * "push_received" intent filled by putPush. It then loads up to four images, calls the push
 * counter endpoint, and either cancels a notification or posts one through sendNotificationV2.
 */
package com.callerix.android.shopping.push

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.callerix.android.shopping.extensions.getBitmapfromUrl
import com.callerix.android.shopping.utils.logDebug

import java.net.URL

import me.leolin.shortcutbadger.ShortcutBadger

fun Context.onMessageReceivedImpl(
        remoteMessage: RemoteMessage?
) {
    val context = this
    context.logDebug("PUSH_TEST::onMessageReceivedImpl before mapping")
    // A null message, null data or an empty map all become null here, so only the final run block
    // executes.
    remoteMessage?.data?.let {
        val map = it.toMap()
        if(map.isEmpty()) {
            null
        } else {
            map
        }
    }?.apply {
        val type = this["type"] ?: ""
        PushPrefs.setPushType(context, type)

        val pushTitleParam = this["title"] ?: ""
        // Falls back to mp_message, then to ""; for example, no body and mp_message "Sale" gives
        // "Sale".
        val pushTextParam = this["body"] ?: this["mp_message"] ?: ""
        // A missing or non-numeric badge counts as 1, so "5" gives 5 and "x" gives 1.
        val pushBadge = this["badge"]?.toIntOrNull() ?: 1
        val pushUrl = this["url"] ?: ""
        val pushShouldHide = this["should_hide"] ?: ""
        val pushNotificationId = this["notification_id"] ?: ""
        val pushDocumentId = this["document_id"] ?: ""

        // Other types leave the last stored info untouched.
        if(type == "info" || type.isBlank()) {
            PushPrefs.setPushInfo(
                context,
                pushTitleParam,
                pushTextParam,
                pushUrl,
                pushDocumentId
            )
        }

        val push = Intent("push_received")
        push.putPush(
                title = pushTitleParam,
                message = pushTextParam,
                type = type,
                url = pushUrl,
                notificationId = pushNotificationId,
                documentId = pushDocumentId
        )

        // The badge and broadcast are sent before the image downloads and the network call below,
        // so those steps cannot delay them.
        ShortcutBadger.applyCount(context, pushBadge)
        context.sendBroadcast(push)

        context.logDebug("PUSH_TEST::onMessageReceivedImpl load images")

        val images = ArrayList<String>()
        // The range is inclusive, so keys image0 to image3 are read and image4 and beyond are
        // ignored.
        for (i in 0..3) {
            this["image$i"]?.apply {
                images.add(this)
            }
        }

        val bitmapList = ArrayList<Bitmap>()
        images.forEach { url ->
            val bitmap = getBitmapfromUrl(url)
            // Failed loads are dropped, so the array may be shorter than the image list.
            bitmap?.let {
                bitmapList.add(it)
            }
        }
        val bitmapArray = bitmapList.toTypedArray()

        context.logDebug("PUSH_TEST::onMessageReceivedImpl after load images")

        // Exceptions are swallowed, so a failed counter request never blocks the notification
        // step.
        try {
            if(pushNotificationId.isNotBlank()) {
                val url = URL("https://shop.example/api/push_counter/${pushNotificationId}/").readText()
            } else {
                val url = URL("https://shop.example/api/push_counter/").readText()
            }
        }catch (e: Exception){
            // no-op
        }

        // Hiding needs should_hide to be exactly "1"; any other value posts a notification.
        if (type == "orders.active_cnt" && pushShouldHide == "1") {
            cancelNotification(14308995)
        } else if (type == "orders.state_change" && pushShouldHide == "1") {
                cancelNotification(14308996)
        } else {
            context.sendNotificationV2(
                    title = pushTitleParam,
                    body = pushTextParam,
                    type = type,
                    url = pushUrl,
                    notificationId = pushNotificationId,
                    documentId = pushDocumentId,
                    images = bitmapArray
            )
        }
    } ?: run {
        context.logDebug("PUSH_TEST::onMessageReceivedImpl data param is empty")
    }
}

fun Context.messagingIsAutoInitEnabledTrue() {
    val firebaseMessaging = FirebaseMessaging.getInstance()
    firebaseMessaging.setAutoInitEnabled(true)
}
