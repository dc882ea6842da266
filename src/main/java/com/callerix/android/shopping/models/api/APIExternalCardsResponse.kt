/*
 * Response listing external cards, with a flag for whether another card may be added; both default
 * to null.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIExternalCardsResponse(
    @Expose
    @SerializedName("can_add")
    val can_add: Boolean? = null,
    @Expose
    @SerializedName("cards")
    val cards: List<APIExternalCard>? = null
)
