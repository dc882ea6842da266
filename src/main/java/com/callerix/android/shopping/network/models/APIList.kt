/*
 * Gson model of one shopping list: tenant and store ids, owner, price total, name, ownership and
 * default/current flags, and member users. Snake_case JSON keys map to camelCase properties.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.api.APIUserShort

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null. The users
 * list may also contain null entries.
 */
data class APIList(

        @SerializedName("tenant_id")
        val tenantId: Long? = null,

        @SerializedName("store_id")
        val storeId: Long? = null,

        @SerializedName("owner")
        val owner: APIUserShort? = null,

        @SerializedName("total")
        val total: APIPriceTotal? = null,

        @SerializedName("is_owner")
        val isOwner: Boolean? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("is_default")
        val isDefault: Boolean? = null,

        @SerializedName("is_current")
        val isCurrent: Boolean? = null,

        @SerializedName("users")
        val users: List<APIUserShort?>? = null
)
