/*
 * Gson maps an error's numeric "code" and its nested "error" object into this class.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIComplexError(
		@Expose @SerializedName("code") var code: Int,
		@Expose @SerializedName("error") var error: APIErrorItem
)
