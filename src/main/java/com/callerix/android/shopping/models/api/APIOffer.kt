/*
 * Offer from one store: a price with its currency string and optional timing details.
 */
package com.callerix.android.shopping.models.api

data class APIOffer(

    var store: APIStore?,
    var currency: String?,
    var price: Float?,
    var time: APIOfferTime?

)
