/*
 * Same envelope as MQMessage, but type defaults to "event" and the payload is an APITrackRequest.
 */
package com.callerix.android.shopping.network.models

class MQMessageEvent(

    val uuid: String?,
    val ts: Double?,
    val lat: Double?,
    val lng: Double?,
    val type: String = "event",
    val payload: APITrackRequest?

)
