/*
 * Message content of a notification: title, body, icon and optional extra data.
 */
package com.callerix.android.shopping.models.api

data class APINotificationMsg(

    val title: String?,
    val body: String?,
    val icon: String?,
    val extra: APINotificationExtra?

)
