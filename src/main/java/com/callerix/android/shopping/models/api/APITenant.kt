/*
 * Maps one tenant entry of the API's JSON through Gson, pairing each exposed field with its JSON
 * key.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APITenant(
    
    @Expose
    @SerializedName("id")
    val id: Int,
    
    @Expose
    @SerializedName("name")
    val name: String? = null,
    
    @Expose
    @SerializedName("selected")
    val selected: Boolean = false
)
