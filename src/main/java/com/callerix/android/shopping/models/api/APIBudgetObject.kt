package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One budget category: its look, the items bought most in it and its budget.
 */
class APIBudgetObject(
    @Expose @SerializedName("id") val id: Int,
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("color") val color: String?,
    @Expose @SerializedName("icon") val icon: APIIcon?,
    @Expose @SerializedName("top_positions") val top_positions: List<APIItemExtended>?,
    @Expose @SerializedName("budget") val budget: APIBudget?
)
