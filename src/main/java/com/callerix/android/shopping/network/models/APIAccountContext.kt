/*
 * Gson model of the account context: user, loyalty card, current expense, unread notification
 * count, partner loyalty, last delivery address and compliment amount. Each field is nullable and
 * stays null when its key is absent.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.api.APIAccountPartnerLoyalty
import com.callerix.android.shopping.models.api.APILoyaltyCard
import com.callerix.android.shopping.models.api.APIUser
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryAddress

class APIAccountContext(
        @Expose @SerializedName("user")
        val user: APIUser? = null,
        @Expose @SerializedName("card")
        val card: APILoyaltyCard? = null,
        @Expose @SerializedName("current_expense")
        val current_expense: Float? = null,
        @Expose @SerializedName("unread_notifications")
        val unread_notifications: Int? = null,
        @Expose @SerializedName("partner_loyalty")
        val partner_loyalty: APIAccountPartnerLoyalty? = null,
        @Expose @SerializedName("last_address")
        val last_address: APIDeliveryAddress? = null,
        @Expose @SerializedName("compliment_amount")
        val compliment_amount: Float? = null
)
