package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The budget categories of one month, with the iterator over the months that have data.
 */
class APIBudgetCategoryHolder(
    @Expose
    @SerializedName("categories")
    val categories: List<APIBudgetObject>,

    @Expose
    @SerializedName("iterator")
    var iterator: APIIterator?
)
