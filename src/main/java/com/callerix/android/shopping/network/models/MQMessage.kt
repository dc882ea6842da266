/*
 * Envelope with a uuid, timestamp, coordinates, a type string and an MQPayload body.
 */
package com.callerix.android.shopping.network.models

class MQMessage(

    val uuid: String?,
    val ts: Double?,
    val lat: Double?,
    val lng: Double?,
    val type: String?,
    val payload: MQPayload?

)
