/*
 * Recipe favorite payload; collection is "favorites" unless given explicitly.
 */
package com.callerix.android.shopping.network.models

class MQPayloadRecipeFave(
    val collection: String = "favorites",

    val recipe_id: Int?,

    val state: Boolean?
)
