/*
 * Wraps the list of stores that Gson reads from the JSON key "stores".
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIStoreHolder(@Expose @SerializedName("stores") val stores: List<APIStore>)
