/*
 * Gson model for a snapshot response: a nullable version number plus the full lists of categories
 * and products. Both lists are mutable, so callers can change them in place after parsing.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIProductSnapshotHolder(
    @Expose
    @SerializedName("version")
    var version: Double?,

    @Expose
    @SerializedName("categories")
    val categories: MutableList<APIProductCategory>,

    @Expose
    @SerializedName("products")
    val products: MutableList<APIProduct>
)
