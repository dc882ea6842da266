/*
 * Gson container for one response: attributes as APIMapping entries, an optional comment count and
 * optional energy data.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIMappingHolder(
    @SerializedName("attributes") @Expose var attrs: List<APIMapping>,
    @SerializedName("comment_count") @Expose val commentsCount: Int?,
    @SerializedName("energy") @Expose val energy: APIEnergyV2Data?
)
