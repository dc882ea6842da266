package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holder class to deserialize only list of [APICookingType]
 */
class APICookingTypesHolder(
    @Expose
    @SerializedName("cooking_types")
    val list: List<APICookingType>
)
