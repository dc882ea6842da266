/*
 * Gson fills itemList from "item_list" and paginator from "paginator" on a page of comments.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APICommentsListHolder(
		@Expose @SerializedName("item_list") var itemList: List<APIComment>,
		@Expose @SerializedName("paginator") var paginator: APIPaginator
)
