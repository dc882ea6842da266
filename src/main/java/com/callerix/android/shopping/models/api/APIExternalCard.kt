/*
 * One external card as parsed by Gson: its number and its activation and blocking state, plus
 * whether blocking or replacement is allowed. Every field defaults to null when absent.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIExternalCard(
    @Expose
    @SerializedName("activated")
    val activated: Boolean? = null,
    @Expose
    @SerializedName("number")
    val number: String? = null,
    @Expose
    @SerializedName("blocked")
    val blocked: Boolean? = null,
    @Expose
    @SerializedName("can_block")
    val can_block: Boolean? = null,
    @Expose
    @SerializedName("can_replace")
    val can_replace: Boolean? = null
)
