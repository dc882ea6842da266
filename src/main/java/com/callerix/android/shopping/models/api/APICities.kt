/*
 * Turns Gson JSON objects into APICity values one field at a time, and holds the city list that
 * Gson reads from the "cities" key.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.extensions.getAsDoubleSafe
import com.callerix.android.shopping.extensions.getAsFloatSafe
import com.callerix.android.shopping.extensions.getAsIntSafe
import com.callerix.android.shopping.extensions.getAsStringSafe

/**
 * Keys are read in the APICity constructor order: id, name, lat, lng, radius, tz.
 */
fun JsonObject.toAPICity() =
	APICity(getAsIntSafe("id"),
			getAsStringSafe("name"),
			getAsDoubleSafe("lat"),
			getAsDoubleSafe("lng"),
			getAsFloatSafe("radius"),
			getAsStringSafe("tz"))

/**
 * The cities offered at registration.
 */
class APICities(
	@Expose @SerializedName("cities") val cities: List<APICity>
)
