/*
 * Holds a list of APIOffer values as a single response object.
 */
package com.callerix.android.shopping.models.api

data class APIOffersList(
    val offers: List<APIOffer>
)
