/*
 * A mutable store summary in which only the id is required; APIStoreShortKt widens it into an
 * APIStore.
 */
package com.callerix.android.shopping.models.api

class APIStoreShort(
    var id: Int,
    var name: String? = null,
    var address: String? = null,
    var type_name: String? = null,
    var type_id: Int? = null,
    var icon: APIIcon? = null,
    var location: APIGeolocation? = null
)
