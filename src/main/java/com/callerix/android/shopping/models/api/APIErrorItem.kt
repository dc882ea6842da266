/*
 * Field-level error lists parsed by Gson, holding messages under the "password" and "code" keys;
 * either may be absent.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIErrorItem(
    @Expose
    @SerializedName("password")
    val passwordError: List<String>? = null,
    @Expose
    @SerializedName("code")
    val code: List<String>? = null
)
