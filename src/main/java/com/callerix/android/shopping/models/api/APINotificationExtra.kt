/*
 * Optional extra data of a notification message: type, url, image, tenant.
 */
package com.callerix.android.shopping.models.api

data class APINotificationExtra(

    val type: String?,
    val url: String?,
    val image: String?,
    val tenant: APINotificationTenant?

)
