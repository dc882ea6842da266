/*
 * Notification entry with a read flag, a Double ts value and message content.
 */
package com.callerix.android.shopping.models.api

data class APINotification(

    var id: Int?,
    val is_read: Boolean?,
    val ts: Double?,
    val msg: APINotificationMsg?

)
