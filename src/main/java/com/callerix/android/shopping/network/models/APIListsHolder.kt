/*
 * Response holding own and shared lists plus the active order. Both lists may contain null
 * entries.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.SerializedName

data class APIListsHolder(
    @SerializedName("lists")
    val lists: List<APIList?>? = null,
    @SerializedName("shared")
    val shared: List<APIList?>? = null,
    @SerializedName("active_order")
    val active_order: APIActiveOrder? = null
)
