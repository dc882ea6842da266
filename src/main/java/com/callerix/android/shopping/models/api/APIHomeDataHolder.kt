/*
 * Gson-mapped home payload: list item states and an optional store, plus an isCached flag.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIHomeDataHolder(
    @SerializedName("list_items")
    @Expose
    private var _listItems: List<APIListItemState>?,
    @SerializedName("store")
    @Expose
    val store: APIStore? = null,
    var isCached: Boolean = false
) {
    var listItems: List<APIListItemState>
        get() = _listItems ?: emptyList()
        set(value) {
            _listItems = value
        }

    /**
     * listItems turns a missing list into an empty one, so this is the only way to tell a null
     * list_items from an empty list.
     */
    fun isRawNull(): Boolean {
        return _listItems == null
    }
}
