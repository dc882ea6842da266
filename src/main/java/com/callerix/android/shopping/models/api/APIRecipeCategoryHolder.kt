/*
 * Gson model wrapping the list of recipe categories found under the "categories" key.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIRecipeCategoryHolder(
    @Expose
    @SerializedName("categories")
    val list: MutableList<APIRecipeCategory>
)
