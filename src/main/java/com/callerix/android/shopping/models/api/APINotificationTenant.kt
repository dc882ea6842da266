/*
 * Tenant referenced by a notification, with short owner and user records.
 */
package com.callerix.android.shopping.models.api

data class APINotificationTenant(

    var id: Int?,
    val name: String?,
    val owner: APIUserShort?,
    val user: APIUserShort?

)
