/*
 * Timing details for an offer: title, recommended and available flags, tm string.
 */
package com.callerix.android.shopping.models.api

data class APIOfferTime(

    var title: String?,
    var recommended: Boolean?,
    var available: Boolean?,
    var tm: String?

)
