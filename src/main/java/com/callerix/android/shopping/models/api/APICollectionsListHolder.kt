/*
 * Gson wrapper that maps the JSON key "item_list" to a list of APICollection.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APICollectionsListHolder(
		@Expose @SerializedName("item_list") var itemList: List<APICollection>
)
