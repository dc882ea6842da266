/*
 * Envelope variant whose type defaults to "recipe_favorite" and whose payload is an
 * MQPayloadRecipeFave.
 */
package com.callerix.android.shopping.network.models

class MQMessageRecipeFave(

    val uuid: String?,
    val ts: Double?,
    val lat: Double?,
    val lng: Double?,
    val type: String = "recipe_favorite",
    val payload: MQPayloadRecipeFave?

)
