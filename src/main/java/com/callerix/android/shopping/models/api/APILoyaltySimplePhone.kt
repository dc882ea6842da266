/*
 * Gson model carrying one optional phone value under the "phone" JSON key.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APILoyaltySimplePhone(
    @Expose
    @SerializedName("phone")
    val phone: String? = null
)
