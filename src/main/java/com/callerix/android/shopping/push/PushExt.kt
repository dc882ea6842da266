/*
 * Builds and posts notifications that open the splash screen with the push payload attached by
 * putPush when tapped. Both senders follow the same path. They wrap the payload in an intent and
 * then in a PendingIntent, work out a visible title and text from title and body, optionally lay
 * images into RemoteViews, and hand the result to NotificationManager.notify. The file-level
 * counter notificationsId is the only shared state: sendNotificationV2 reads it for regular pushes
 * and increments it after posting, while the deprecated sender uses fixed ids and never touches
 * it.
 */
package com.callerix.android.shopping.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.splash.SplashActivity
import com.callerix.android.shopping.utils.logDebug

/**
 * Next notification ID used by [sendNotificationV2] for non-ongoing notifications
 */
private var notificationsId = (System.currentTimeMillis() / 1000).toInt()

/**
 * Displays a simple push notification.
 */
@Suppress("DeprecatedCallableAddReplaceWith")
@Deprecated(message = "working on new version on pushes view")
fun Context.sendNotification(
    title: String,
    body: String,
    type: String,
    url: String,
    notificationId: String,
    documentId: String,
    images: Array<Bitmap>,
) {
    // CLEAR_TOP reuses a SplashActivity already in the task, clearing the activities above it,
    // instead of stacking another copy.
    val intent = Intent(this, SplashActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putPush(
        title = title,
        message = body,
        type = type,
        url = url,
        notificationId = notificationId,
        documentId = documentId,
    )
    // The request code here and the notification id below are fixed, so every call replaces the
    // previous notification. FLAG_UPDATE_CURRENT swaps in the new extras, and FLAG_ONE_SHOT lets
    // the intent fire only once.
    val pendingIntent = PendingIntent.getActivity(this, 14308994, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

    // One image picks the single-image layout and two pick the two-image layout. Anything else,
    // including zero or more than four, falls to the four-slot layout.
    val pushView = RemoteViews(
        packageName,
        when (images.size) {
            1 -> R.layout.notification_img1
            2 -> R.layout.notification_img2
            else -> R.layout.notification_img4
        },
    )
    // A blank title falls back to the body, and the body is then not repeated as text. Example:
    // title "" and body "Sale" give pushTitle "Sale" and pushText null. When both are blank, both
    // values are null and both views are hidden.
    val pushTitle = title.takeIf { it.isNotBlank() } ?: body.takeIf { it.isNotBlank() }
    val pushText = body.takeIf { pushTitle != body && it.isNotBlank() }
    if (pushTitle != null) pushView.setTextViewText(R.id.title, pushTitle)
    pushView.setViewVisibility(R.id.title, if (pushTitle != null) View.VISIBLE else View.GONE)
    pushText?.let { pushView.setTextViewText(R.id.text, it) }
    pushView.setViewVisibility(R.id.text, if (pushText != null) View.VISIBLE else View.GONE)
    if (images.isNotEmpty()) {
        // All four slots are walked so that unused ones are hidden; with six images only the first
        // four appear.
        for (index in 0..3) {
            val id = when (index) {
                0 -> R.id.image0
                1 -> R.id.image1
                2 -> R.id.image2
                else -> R.id.image3
            }
            val image = images.getOrNull(index)
            image?.let { pushView.setImageViewBitmap(id, it) }
            pushView.setViewVisibility(id, if (image != null) View.VISIBLE else View.GONE)
        }
    } else {
        // With no images the whole image container is hidden rather than each slot.
        pushView.setViewVisibility(R.id.img_container, View.GONE)
    }
    pushView.setOnClickPendingIntent(R.id.root, pendingIntent)

    val notificationBuilder = NotificationCompat.Builder(this, "violet.channel")
        .setSmallIcon(R.drawable.ic_status_bar)
        .setContentTitle(title)
        .setContentText(body)
        .setAutoCancel(true)
        .setDefaults(-1)
        .setContentIntent(pendingIntent)
        .setCustomContentView(pushView)
        .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)

    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .notify(14308993, notificationBuilder.build())

}

/**
 * Removes a posted notification by its id, such as one of the fixed ids used for the ongoing order
 * types.
 */
fun Context.cancelNotification(notifyId: Int) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(notifyId)
}

/**
 * Displays a simple push notification. Only supports up to four images.
 */
fun Context.sendNotificationV2(
    title: String,
    body: String,
    type: String,
    url: String,
    notificationId: String,
    documentId: String,
    images: Array<Bitmap>,
) {
    logDebug("PUSH_TEST::sendNotificationV2 start")

    val intent = Intent(this, SplashActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putPush(
        title = title,
        message = body,
        type = type,
        url = url,
        notificationId = notificationId,
        documentId = documentId,
    )

    // For ongoing notifications, the notification ID has to remain the same, to update the content of the push
    val notifyId: Int = when (type) {
        "orders.active_cnt" -> 14308995
        "orders.state_change" -> 14308996
        else -> notificationsId
    }

    // The request code follows notifyId, so each regular push keeps its own PendingIntent. The two
    // ongoing types reuse theirs, and FLAG_UPDATE_CURRENT refreshes its extras.
    val pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    val pushTitle = title.takeIf { it.isNotBlank() } ?: body.takeIf { it.isNotBlank() }
    val pushText = body.takeIf { pushTitle != body && it.isNotBlank() }
    // Ongoing pushes stay pinned and are not removed on tap, while regular ones auto-cancel.
    val ongoingNotification = type == "orders.active_cnt" || type == "orders.state_change"

    val notificationBuilder = NotificationCompat.Builder(this, "violet.channel")
        .setSmallIcon(R.drawable.ic_status_bar)
        .setContentTitle(title)
        .setContentText(body)
        .setAutoCancel(!ongoingNotification)
        .setOngoing(ongoingNotification)
        .setDefaults(-1)
        .setContentIntent(pendingIntent)

    // Not using a custom layout when there are no images or more than 4
    if (images.size !in 1..4) {
        // This branch shows the full body as expandable text with the app icon as large icon, and
        // the images are dropped.
        notificationBuilder
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.main_icon))
    } else {
        // The collapsed view shows the title, the description and only the first image, which
        // exists because size is at least one in this branch.
        val collapsedView = RemoteViews(packageName, R.layout.view_large_push_v2_preview)
        if (pushTitle != null) {
            collapsedView.setTextViewText(R.id.title, pushTitle)
            collapsedView.setViewVisibility(R.id.title, View.VISIBLE)
        } else
            collapsedView.setViewVisibility(R.id.title, View.GONE)
        if (pushText != null) {
            collapsedView.setTextViewText(R.id.desc, pushText)
            collapsedView.setViewVisibility(R.id.desc, View.VISIBLE)
        } else
            collapsedView.setViewVisibility(R.id.desc, View.GONE)
        collapsedView.setImageViewBitmap(R.id.image0, images[0])
        collapsedView.setViewVisibility(R.id.image0, View.VISIBLE)

        // Four images get their own layout, and one to three share the two-or-three layout whose
        // description is filled here. The four-image layout instead gets its text merged into the
        // title below.
        val expandedView = when {
            images.size == 4 -> RemoteViews(packageName, R.layout.view_large_push_v2_img4)
            else -> {
                RemoteViews(packageName, R.layout.view_large_push_v2_img2_3).apply {
                    // If only two images are available, the space is removed
                    if (images.size == 2)
                        setViewVisibility(R.id.space, View.GONE)
                    if (pushText != null) {
                        setTextViewText(R.id.desc, pushText)
                        setViewVisibility(R.id.desc, View.VISIBLE)
                    } else
                        setViewVisibility(R.id.desc, View.GONE)
                }
            }
        }
        // Example: title "Sale", body "50% off" and four images give "Sale - 50% off". With three
        // images the title stays "Sale".
        val aggregatedTitle = if (pushTitle != null) {
            if (images.size == 4 && pushText != null && pushText.isNotBlank()) {
                "$pushTitle - $pushText"
            } else {
                pushTitle
            }
        } else {
            null
        }
        if (aggregatedTitle != null) {
            expandedView.setTextViewText(R.id.title, aggregatedTitle)
            expandedView.setViewVisibility(R.id.title, View.VISIBLE)
        } else
            expandedView.setViewVisibility(R.id.title, View.GONE)

        // Slots past images.size are hidden; one image, for example, leaves image1 to image3 gone.
        for (index in 0..3) {
            val id = when (index) {
                0 -> R.id.image0
                1 -> R.id.image1
                2 -> R.id.image2
                else -> R.id.image3
            }
            val image = images.getOrNull(index)
            image?.let { expandedView.setImageViewBitmap(id, it) }
            expandedView.setViewVisibility(id, if (image != null) View.VISIBLE else View.GONE)
        }

        notificationBuilder
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomBigContentView(expandedView)
            .setCustomContentView(collapsedView)
    }

    // Priority is set after the branch, so it applies to both the text and the custom-layout
    // notification.
    val notification = notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT).build()

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(notifyId, notification)

    // This is advanced on every call, including ongoing types that ignore it. Each regular push
    // therefore gets a new id, counted up from a start taken from the clock, and stays separate.
    notificationsId++

    logDebug("PUSH_TEST::sendNotificationV2 PUSH has been successfully sent to notification manager")
}
