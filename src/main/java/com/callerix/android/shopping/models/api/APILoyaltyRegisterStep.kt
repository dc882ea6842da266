/*
 * Gson model for one loyalty registration step, with its step name and an optional phone that
 * stays null unless sent.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APILoyaltyRegisterStep(
        @Expose
        @field:SerializedName(value = "step")
        val step: String?,

        @Expose
        @field:SerializedName(value = "phone")
        val phone: String? = null
)
