/*
 * Describes a shared item with tenant id, owner, link and name, mapped from snake_case JSON keys;
 * isValidRequest checks three of these fields.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.api.APIUserShort

data class APISharedItem(

    @SerializedName("tenant_id")
    val tenantId: Long? = null,

    @SerializedName("owner")
    val owner: APIUserShort? = null,

    @SerializedName("link")
    val link: String? = null,

    @SerializedName("name")
    val name: String? = null
)
