/*
 * Error body parsed by Gson: a numeric code, a message and an optional string-to-string map under
 * "data".
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIError(
  @Expose
  @SerializedName("code")
  var code: Int,
  @Expose
  @SerializedName("error")
  var error: String,
  @Expose
  @SerializedName("data") val data: Map<String, String>?
)
