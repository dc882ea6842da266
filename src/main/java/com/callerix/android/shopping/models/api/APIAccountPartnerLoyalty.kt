/*
 * Gson model for a partner loyalty entry on an account; the link, icon and name JSON keys may each
 * be absent and default to null.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIAccountPartnerLoyalty(
    @SerializedName("link") @Expose val link: String? = null,
    @SerializedName("icon") @Expose val icon: APIImage? = null,
    @SerializedName("name") @Expose val name: String? = null
)
