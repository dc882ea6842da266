/*
 * Holds tracking event fields, all nullable; store_id and recipes_new_year are vars that can be
 * set after creation.
 */
package com.callerix.android.shopping.network.models

class APITrackData(

    val id: Int?,
    val document_id: String?,
    val source_id: Int?,
    var store_id: Int?,
    val failed_count: Int?,
    val rest_count: Int?,
    val order_id: Int?,
    val claim_id: String?,
    val status: String?,
    var recipes_new_year: List<RecipesDataNY>?,
    val comment: String?

) {
    /**
     * Builds data that carries only the id; every other field is null.
     */
    constructor(id: Int?) : this(
        id,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )
}
