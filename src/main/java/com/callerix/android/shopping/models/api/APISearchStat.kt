package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The search history: the user's own queries and other users' popular ones, told apart by each
 * item's type.
 */
class APISearchStat(
    @Expose @SerializedName("search_stat") val search_stat: SearchStat?
) {
    class SearchStat(
        @Expose @SerializedName("history") val history: List<APISearchHistoryItem>?
    )
}
