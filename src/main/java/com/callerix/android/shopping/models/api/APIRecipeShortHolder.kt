/*
 * Gson target for a page of recipes: the list comes from either the "recipes" or the "favorites"
 * key, with an optional paginator and category.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIRecipeShortHolder(
    @Expose
    @SerializedName(value = "recipes", alternate = ["favorites"])
    val list: List<APIRecipeShort>,
    @Expose
    @SerializedName("paginator")
    val paginator: APIPaginator?,
    @Expose
    @SerializedName("category")
    val category: APIRecipeCategory?
)
