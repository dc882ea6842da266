/*
 * Sets up the app's single high-importance notification channel and defines how push fields travel
 * as Intent extras, with putPush writing them and the Intent properties reading them back. It also
 * repeats the push-type storage of PushPrefs as top-level functions over the same "PushPrefs" file
 * and key, so either set of functions sees the other's writes.
 */
package com.callerix.android.shopping.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.edit

import com.callerix.android.shopping.R

const val VIOLET_CHANNEL = "violet.channel"

private const val PUSH_TITLE_KEY = "key.push.title"
private const val PUSH_MESSAGE_KEY = "key.push.message"
private const val PUSH_TYPE_KEY = "key.push.type"
private const val KEY_PUSH_URL = "key.push.url"
private const val KEY_PUSH_NOTIFICATION_ID = "key.push.notification.id"
private const val KEY_PUSH_DOCUMENT_ID = "key.push.document.id"

private const val PREFS_KEY_PUSH_TYPE = "key.push.type"

/**
 * Runs only on Android O and later. Creation is skipped when a channel with this id already
 * exists, and a missing NotificationManager makes it a no-op.
 */
fun createNotificationChannel(context: Context) {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val exist = context.getSystemService(NotificationManager::class.java)?.notificationChannels?.any {
            it.id == VIOLET_CHANNEL
        } ?: false

        if(!exist) {
            val name: CharSequence = context.getString(R.string.app_name)
            val description = ""
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(VIOLET_CHANNEL, name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
}

/**
 * Returns the same Intent so calls can be chained. Readers must use the matching properties below,
 * because the extra keys are private.
 */
fun Intent.putPush(
        title: String,
        message: String,
        type:String,
        url: String,
        notificationId: String,
        documentId: String
): Intent {
    putExtra(PUSH_TITLE_KEY, title)
    putExtra(PUSH_MESSAGE_KEY, message)
    putExtra(PUSH_TYPE_KEY, type)
    putExtra(KEY_PUSH_URL, url)
    putExtra(KEY_PUSH_NOTIFICATION_ID, notificationId)
    putExtra(KEY_PUSH_DOCUMENT_ID, documentId)

    return this
}

/**
 * Each property is null when the intent lacks that extra, for example an intent not filled by
 * putPush.
 */
val Intent.pushTitle: String?
    get() = getStringExtra(PUSH_TITLE_KEY)
val Intent.pushMessage: String?
    get() = getStringExtra(PUSH_MESSAGE_KEY)
val Intent.pushType: String?
    get() = getStringExtra(PUSH_TYPE_KEY)
val Intent.pushUrl: String?
    get() = getStringExtra(KEY_PUSH_URL)
val Intent.pushNotificationId: String?
    get() = getStringExtra(KEY_PUSH_NOTIFICATION_ID)
val Intent.pushDocumentId: String?
    get() = getStringExtra(KEY_PUSH_DOCUMENT_ID)

fun setPushType(context: Context, type: String) {
    context.getSharedPreferences("PushPrefs", Context.MODE_PRIVATE).edit {
        putString(PREFS_KEY_PUSH_TYPE, type)
    }
}

/**
 * null means the type was never set or was cleared, while "" means a push without a type was
 * stored.
 */
fun getPushType(context: Context): String? {
    context.getSharedPreferences("PushPrefs", Context.MODE_PRIVATE).apply {
        if(!contains(PREFS_KEY_PUSH_TYPE)){
            return null
        }
        return getString(PREFS_KEY_PUSH_TYPE, "")
    }
}

fun clearPushType(context: Context) {
    context.getSharedPreferences("PushPrefs", Context.MODE_PRIVATE).edit {
        remove(PREFS_KEY_PUSH_TYPE)
    }
}
