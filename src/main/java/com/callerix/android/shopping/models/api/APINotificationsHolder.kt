/*
 * Gson container for one page of notifications: the "item_list" entries plus the "paginator" data.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APINotificationsHolder (

    @SerializedName("item_list") @Expose var itemList: List<APINotification>,
    @SerializedName("paginator") @Expose var paginator: APIPaginator

)
