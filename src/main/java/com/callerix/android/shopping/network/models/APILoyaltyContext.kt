/*
 * Loyalty state: whether the user is authenticated, whether registration is completed, and the
 * phone number.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys, so only the SerializedName values tie them to the
 * payload.
 */
class APILoyaltyContext(
    @Expose
    @SerializedName("authenticated")
    val isAuthenticated: Boolean? = null,
    @Expose
    @SerializedName("registration_completed")
    val isCompletedRegister: Boolean? = null,
    @Expose
    @SerializedName("phone")
    val phone: String? = null
)
