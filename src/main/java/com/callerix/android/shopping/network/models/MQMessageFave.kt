/*
 * Envelope variant whose type defaults to "favorite" and whose payload is an MQPayloadFave.
 */
package com.callerix.android.shopping.network.models

class MQMessageFave(

    val uuid: String?,
    val ts: Double?,
    val lat: Double?,
    val lng: Double?,
    val type: String = "favorite",
    val payload: MQPayloadFave?

)
