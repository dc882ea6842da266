/*
 * Wraps a JSON response whose "users" key becomes a nullable list of APIUser entries.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.api.APIUser

internal class APIPhonesResponse(

    @SerializedName("users")
    @Expose
    val users: List<APIUser>? = null
)
