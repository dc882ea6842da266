/*
 * Names a tracking event with a non-null event string and attaches its optional APITrackData.
 */
package com.callerix.android.shopping.network.models

class APITrackRequest(

    val event: String,
    val data: APITrackData?

)
