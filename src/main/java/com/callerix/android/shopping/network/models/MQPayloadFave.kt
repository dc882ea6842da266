/*
 * Favorite payload; collection is "favorites" unless given explicitly.
 */
package com.callerix.android.shopping.network.models

class MQPayloadFave(
    val collection: String = "favorites",

    val item_id: Int?,

    val state: Boolean?
)
