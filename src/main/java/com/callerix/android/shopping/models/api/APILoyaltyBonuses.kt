/*
 * Gson model for a bonus amount, which is null when absent.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.SerializedName

data class APILoyaltyBonuses(
        @SerializedName(value = "bonus_amount")
        val bonusAmount: Double?
)
