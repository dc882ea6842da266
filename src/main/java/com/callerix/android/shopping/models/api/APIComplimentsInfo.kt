/*
 * Gson model for a response with an expense amount, its currency, a price per offer and two text
 * values, all nullable.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIComplimentsInfo ( @Expose @SerializedName("expense" ) val expense : Float?  = null,
                                @Expose @SerializedName("currency" ) val currency : String?  = null,
                                @Expose @SerializedName("price_per_offer" ) val price_per_offer : Float?  = null,
                                @Expose @SerializedName("last_week_text" ) val last_week_text : String?  = null,
                                @Expose @SerializedName("next_week_text" ) val next_week_text : String?  = null)
