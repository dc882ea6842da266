/*
 * Gson wrapper for a list of availability entries, read from either the availability or the stores
 * JSON key.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIAvailabilityHolder(
    @SerializedName(alternate = ["stores"], value = "availability") @Expose val availability: List<APIAvailability>
)
