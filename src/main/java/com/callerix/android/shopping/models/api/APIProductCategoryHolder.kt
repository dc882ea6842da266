/*
 * Gson model for a category response, holding one category, a list of categories and an iterator.
 * amount and amount_lm lack @Expose, so a Gson built to require that annotation skips them.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIProductCategoryHolder(
    @Expose
    @SerializedName("category")
    val category: APIProductCategory?,

    @Expose
    @SerializedName("categories")
    val list: MutableList<APIProductCategory>,

    @Expose
    @SerializedName("iterator")
    var iterator: APIIterator,

    var amount: Float?,

    var amount_lm: Float?
)
